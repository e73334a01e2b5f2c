/*
 * Turns the fragment_refund_part_complete layout into a binding holding its ScrollView root, two
 * TextViews and one Button. inflate creates the tree, optionally adds it to a parent, and
 * delegates to bind. bind resolves each child by id with required before calling the private
 * constructor, so a missing id stops construction with an exception.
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

/** View binding for res/layout/fragment_refund_part_complete.xml, in the shape the Android build generates. */
public final class FragmentRefundPartCompleteBinding implements ViewBinding {
  /**
   * Same object getRoot hands back on every call. Its type comes from the cast in bind, which
   * fails if the layout root is not a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundPartCompleteMessage;

  @NonNull
  public final TextView refundPartCompleteAmount;

  @NonNull
  public final Button refundPartCompleteButton;

  private FragmentRefundPartCompleteBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundPartCompleteMessage,
      @NonNull TextView refundPartCompleteAmount,
      @NonNull Button refundPartCompleteButton) {
    this.rootView = rootView;
    this.refundPartCompleteMessage = refundPartCompleteMessage;
    this.refundPartCompleteAmount = refundPartCompleteAmount;
    this.refundPartCompleteButton = refundPartCompleteButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundPartCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent means no parent-derived LayoutParams for the root
    // element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundPartCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added here with addView, which
    // requires parent to be non-null whenever the flag is true.
    View root = inflater.inflate(R.layout.fragment_refund_part_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundPartCompleteBinding bind(@NonNull View rootView) {
    // Lookups run in argument order: message, then amount, then button. The first missing one is
    // the id reported.
    return new FragmentRefundPartCompleteBinding((ScrollView) rootView,
        required(rootView, R.id.refund_part_complete_message),
        required(rootView, R.id.refund_part_complete_amount),
        required(rootView, R.id.refund_part_complete_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The generic result is only checked for null here. A view of an unexpected class surfaces
    // later as a ClassCastException where bind passes it to the constructor.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
