/*
 * Binds the refund completion layout under a ScrollView root: a message text, an amount text and
 * two buttons. Either inflate overload builds the tree and calls bind, which requires all four
 * views before the private constructor stores them. The fields never change after construction.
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

/** View binding for res/layout/fragment_refund_complete.xml, in the shape the Android build generates. */
public final class FragmentRefundCompleteBinding implements ViewBinding {
  /**
   * bind casts its argument to ScrollView, and getRoot returns the same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundCompleteMessage;

  @NonNull
  public final TextView refundCompleteAmount;

  @NonNull
  public final Button refundCompleteButton;

  @NonNull
  public final Button refundCompleteTopButton;

  /**
   * Parameters follow the ID order in bind. The two TextView and two Button pairs could be swapped
   * there without a compile error.
   */
  private FragmentRefundCompleteBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundCompleteMessage,
      @NonNull TextView refundCompleteAmount,
      @NonNull Button refundCompleteButton,
      @NonNull Button refundCompleteTopButton) {
    this.rootView = rootView;
    this.refundCompleteMessage = refundCompleteMessage;
    this.refundCompleteAmount = refundCompleteAmount;
    this.refundCompleteButton = refundCompleteButton;
    this.refundCompleteTopButton = refundCompleteTopButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent, so the root is not attached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false lets a parent supply layout params while attaching waits for the check below.
    View root = inflater.inflate(R.layout.fragment_refund_complete, parent, false);
    // Setting the flag while passing a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundCompleteBinding bind(@NonNull View rootView) {
    // If any of the four IDs is absent, required throws and no binding is made.
    return new FragmentRefundCompleteBinding((ScrollView) rootView,
        required(rootView, R.id.refund_complete_message),
        required(rootView, R.id.refund_complete_amount),
        required(rootView, R.id.refund_complete_button),
        required(rootView, R.id.refund_complete_top_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // This searches below the root and returns null when the ID is not found.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
