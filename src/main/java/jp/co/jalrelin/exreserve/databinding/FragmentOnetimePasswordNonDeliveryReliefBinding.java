/*
 * Turns the relief screen's layout into a typed handle. Both inflate overloads build the view tree
 * from the layout resource and pass its root to bind, which looks up the message text, the phone
 * number input and three buttons. The private constructor stores those views once in final fields,
 * so a binding either holds every view or is never created. Callers read the public fields and use
 * getRoot as the view to display.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_onetime_password_non_delivery_relief.xml, in the shape the Android build generates. */
public final class FragmentOnetimePasswordNonDeliveryReliefBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to LinearLayout, and getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reliefMessageText;

  @NonNull
  public final EditText phoneNumberText;

  @NonNull
  public final Button smsButton;

  @NonNull
  public final Button ivrButton;

  @NonNull
  public final Button retryButton;

  /**
   * The constructor is private so that instances come only from bind, after every required view
   * has been found.
   */
  private FragmentOnetimePasswordNonDeliveryReliefBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reliefMessageText,
      @NonNull EditText phoneNumberText,
      @NonNull Button smsButton,
      @NonNull Button ivrButton,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.reliefMessageText = reliefMessageText;
    this.phoneNumberText = phoneNumberText;
    this.smsButton = smsButton;
    this.ivrButton = ivrButton;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnetimePasswordNonDeliveryReliefBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnetimePasswordNonDeliveryReliefBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done below rather than by the inflater, yet a given parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.fragment_onetime_password_non_delivery_relief, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnetimePasswordNonDeliveryReliefBinding bind(@NonNull View rootView) {
    // Each required call takes its return type from the matching constructor parameter, so a view
    // of a different class throws ClassCastException here, as does a root that is not a
    // LinearLayout.
    return new FragmentOnetimePasswordNonDeliveryReliefBinding((LinearLayout) rootView,
        required(rootView, R.id.relief_message_text),
        required(rootView, R.id.phone_number_text),
        required(rootView, R.id.sms_button),
        required(rootView, R.id.ivr_button),
        required(rootView, R.id.retry_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The numeric ID is turned back into its resource name so the message names the view instead
      // of an integer.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
