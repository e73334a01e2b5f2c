/*
 * Creates and holds references into the fragment_refund_part_seat_select layout: a ScrollView
 * root, two TextViews, two LinearLayouts and a Button. The static inflate methods build the tree
 * and end in bind, and bind is also the entry point for an already inflated view. bind fetches
 * each child with required and gives them to the private constructor, so any missing id aborts the
 * whole binding.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_refund_part_seat_select.xml, in the shape the Android build generates. */
public final class FragmentRefundPartSeatSelectBinding implements ViewBinding {
  /**
   * What getRoot returns; bind's cast makes a non-ScrollView root element a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundPartMessage;

  /**
   * refundPartSeats and refundPartSeatsReturn are both LinearLayouts, so the ids in bind are what
   * tell them apart.
   */
  @NonNull
  public final LinearLayout refundPartSeats;

  @NonNull
  public final TextView refundPartReturnTitle;

  @NonNull
  public final LinearLayout refundPartSeatsReturn;

  @NonNull
  public final Button refundPartNextButton;

  private FragmentRefundPartSeatSelectBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundPartMessage,
      @NonNull LinearLayout refundPartSeats,
      @NonNull TextView refundPartReturnTitle,
      @NonNull LinearLayout refundPartSeatsReturn,
      @NonNull Button refundPartNextButton) {
    this.rootView = rootView;
    this.refundPartMessage = refundPartMessage;
    this.refundPartSeats = refundPartSeats;
    this.refundPartReturnTitle = refundPartReturnTitle;
    this.refundPartSeatsReturn = refundPartSeatsReturn;
    this.refundPartNextButton = refundPartNextButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundPartSeatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is involved: the root is returned detached and without LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundPartSeatSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params during inflation; attachment is done manually so bind
    // always receives the inflated root. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_refund_part_seat_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundPartSeatSelectBinding bind(@NonNull View rootView) {
    // Evaluation is left to right, so with refund_part_seats and refund_part_next_button both
    // missing the exception reports refund_part_seats.
    return new FragmentRefundPartSeatSelectBinding((ScrollView) rootView,
        required(rootView, R.id.refund_part_message),
        required(rootView, R.id.refund_part_seats),
        required(rootView, R.id.refund_part_return_title),
        required(rootView, R.id.refund_part_seats_return),
        required(rootView, R.id.refund_part_next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Throws instead of returning null, which is what lets every field be declared @NonNull.
    // getResourceName turns the numeric id into the entry name shown in the message.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
