/*
 * Inflates or wraps the fragment_refund_fee_confirm layout and exposes its ScrollView root, two
 * TextViews and two Buttons as final fields. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up each child by id through required and hands the results to the private
 * constructor. Because the constructor is only called from bind, every instance holds all four
 * children.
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

/** View binding for res/layout/fragment_refund_fee_confirm.xml, in the shape the Android build generates. */
public final class FragmentRefundFeeConfirmBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to ScrollView, so the layout's top element
   * must be a ScrollView or bind throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundFeeMessage;

  @NonNull
  public final TextView refundFeeCaption;

  @NonNull
  public final Button refundFeeConfirmButton;

  @NonNull
  public final Button refundFeeAllButton;

  private FragmentRefundFeeConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundFeeMessage,
      @NonNull TextView refundFeeCaption,
      @NonNull Button refundFeeConfirmButton,
      @NonNull Button refundFeeAllButton) {
    this.rootView = rootView;
    this.refundFeeMessage = refundFeeMessage;
    this.refundFeeCaption = refundFeeCaption;
    this.refundFeeConfirmButton = refundFeeConfirmButton;
    this.refundFeeAllButton = refundFeeAllButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundFeeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no LayoutParams for the root and attaches nothing, so
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundFeeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root, and
    // attaching is left to the check below. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_refund_fee_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundFeeConfirmBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right. If both refund_fee_message and refund_fee_caption are
    // missing, the exception names refund_fee_message.
    return new FragmentRefundFeeConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.refund_fee_message),
        required(rootView, R.id.refund_fee_caption),
        required(rootView, R.id.refund_fee_confirm_button),
        required(rootView, R.id.refund_fee_all_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // T is inferred from the constructor parameter the result feeds. A found view of another class
    // passes this check and fails with ClassCastException at the call in bind.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
