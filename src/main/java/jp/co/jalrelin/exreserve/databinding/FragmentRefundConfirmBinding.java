/*
 * Binds the refund confirmation layout under a ScrollView root: a message, three text views for
 * the paid, fee and amount figures, and a confirm button. inflate hands the tree to bind, which
 * requires every view by ID and builds the binding through the private constructor. The binding
 * only holds the views, so filling in the figures is left to the caller.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_refund_confirm.xml, in the shape the Android build generates. */
public final class FragmentRefundConfirmBinding implements ViewBinding {
  /**
   * This is the ScrollView root, cast in bind and returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundConfirmMessage;

  /**
   * This and the next two fields are separate TextView objects of one type, so their IDs in bind
   * must stay matched to the right parameters.
   */
  @NonNull
  public final TextView refundConfirmPaid;

  @NonNull
  public final TextView refundConfirmFee;

  @NonNull
  public final TextView refundConfirmAmount;

  @NonNull
  public final Button refundConfirmButton;

  /**
   * Arguments arrive in bind's ID order. Because three parameters share a type, a swap there would
   * compile but show the figures in the wrong places.
   */
  private FragmentRefundConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundConfirmMessage,
      @NonNull TextView refundConfirmPaid,
      @NonNull TextView refundConfirmFee,
      @NonNull TextView refundConfirmAmount,
      @NonNull Button refundConfirmButton) {
    this.rootView = rootView;
    this.refundConfirmMessage = refundConfirmMessage;
    this.refundConfirmPaid = refundConfirmPaid;
    this.refundConfirmFee = refundConfirmFee;
    this.refundConfirmAmount = refundConfirmAmount;
    this.refundConfirmButton = refundConfirmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the check below, so a parent only lends layout params here.
    View root = inflater.inflate(R.layout.fragment_refund_confirm, parent, false);
    // With the flag set, the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundConfirmBinding bind(@NonNull View rootView) {
    // A root of any other class than ScrollView throws ClassCastException here.
    return new FragmentRefundConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.refund_confirm_message),
        required(rootView, R.id.refund_confirm_paid),
        required(rootView, R.id.refund_confirm_fee),
        required(rootView, R.id.refund_confirm_amount),
        required(rootView, R.id.refund_confirm_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The ID is turned into its resource name for the error message.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
