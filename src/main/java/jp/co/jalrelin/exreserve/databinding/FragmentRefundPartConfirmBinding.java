/*
 * Builds a binding for the fragment_refund_part_confirm layout: a ScrollView root with three
 * TextViews, one EditText and one Button. Callers either inflate, which creates the tree and then
 * binds it, or call bind on an existing tree. bind fetches all five children through required and
 * the private constructor stores them in final fields, so the references never change after
 * construction.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_refund_part_confirm.xml, in the shape the Android build generates. */
public final class FragmentRefundPartConfirmBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind's cast makes a ScrollView root element a requirement of the
   * layout.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundPartConfirmMessage;

  @NonNull
  public final TextView refundPartConfirmFee;

  @NonNull
  public final TextView refundPartConfirmAmount;

  /**
   * Referenced directly as the EditText found under refund_part_password. Its content is not read
   * or stored by this class.
   */
  @NonNull
  public final EditText refundPartPassword;

  @NonNull
  public final Button refundPartConfirmButton;

  private FragmentRefundPartConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundPartConfirmMessage,
      @NonNull TextView refundPartConfirmFee,
      @NonNull TextView refundPartConfirmAmount,
      @NonNull EditText refundPartPassword,
      @NonNull Button refundPartConfirmButton) {
    this.rootView = rootView;
    this.refundPartConfirmMessage = refundPartConfirmMessage;
    this.refundPartConfirmFee = refundPartConfirmFee;
    this.refundPartConfirmAmount = refundPartConfirmAmount;
    this.refundPartPassword = refundPartPassword;
    this.refundPartConfirmButton = refundPartConfirmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundPartConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller receives a detached root and must add
    // it to the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundPartConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent but false lets the inflater size the root using the parent's LayoutParams
    // type without attaching it; attaching happens below. With attachToParent true and a null
    // parent, addView cannot be reached without a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_refund_part_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundPartConfirmBinding bind(@NonNull View rootView) {
    // The constructor takes the views positionally. Because the three TextViews share a type,
    // reordering these calls would silently swap fee, amount and message rather than fail.
    return new FragmentRefundPartConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.refund_part_confirm_message),
        required(rootView, R.id.refund_part_confirm_fee),
        required(rootView, R.id.refund_part_confirm_amount),
        required(rootView, R.id.refund_part_password),
        required(rootView, R.id.refund_part_confirm_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null result means no view with this id exists below the root. The thrown message uses the
    // resource entry name, which is resolved from the id via the root's Resources.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
