/*
 * Binds the LinearLayout of R.layout.fragment_unsubscribe to a description TextView, a password
 * EditText and submit, SMS and cancel Buttons. Callers get an instance from inflate, which builds
 * and optionally attaches the tree, or from bind on a tree they already have. Both routes end in
 * the private constructor after each child has been found by ID.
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

/** View binding for res/layout/fragment_unsubscribe.xml, in the shape the Android build generates. */
public final class FragmentUnsubscribeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  /**
   * The live EditText from the tree, so reading its text yields the current password entry rather
   * than a copy taken at binding time.
   */
  @NonNull
  public final EditText passwordText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button smsButton;

  @NonNull
  public final Button cancelButton;

  private FragmentUnsubscribeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionText,
      @NonNull EditText passwordText,
      @NonNull Button submitButton,
      @NonNull Button smsButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.passwordText = passwordText;
    this.submitButton = submitButton;
    this.smsButton = smsButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnsubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnsubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent may be null here only when attachToParent is false, since the next step adds root to
    // parent.
    View root = inflater.inflate(R.layout.fragment_unsubscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnsubscribeBinding bind(@NonNull View rootView) {
    // Five lookups in argument order; for example, if sms_button is absent, description, password
    // and submit are found and the throw comes on the fourth.
    return new FragmentUnsubscribeBinding((LinearLayout) rootView,
        required(rootView, R.id.description_text),
        required(rootView, R.id.password_text),
        required(rootView, R.id.submit_button),
        required(rootView, R.id.sms_button),
        required(rootView, R.id.cancel_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The message carries the resource name, not just the number, to identify which view the
      // layout lacks.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
