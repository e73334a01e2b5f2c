/*
 * Binds the discount-guidance layout, whose root is a ScrollView over a TextView, a LinearLayout
 * and four Buttons. bind fetches those six children by id through required in a fixed order and
 * hands them to the private constructor, and both inflate overloads finish by calling bind. The
 * fields are final and set once, so the binding reflects the tree only as it was when bound.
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

/** View binding for res/layout/fragment_reservation_discount_guidance.xml, in the shape the Android build generates. */
public final class FragmentReservationDiscountGuidanceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView discountGuidanceMessage;

  @NonNull
  public final Button discountTakeOverButton;

  @NonNull
  public final Button discountSeatChangeButton;

  /**
   * The only child that is neither a Button nor a TextView; it is typed as LinearLayout, so the
   * view behind discount_equipment_buttons must be one.
   */
  @NonNull
  public final LinearLayout discountEquipmentButtons;

  @NonNull
  public final Button discountTrainChangeButton;

  @NonNull
  public final Button discountNormalButton;

  private FragmentReservationDiscountGuidanceBinding(@NonNull ScrollView rootView,
      @NonNull TextView discountGuidanceMessage,
      @NonNull Button discountTakeOverButton,
      @NonNull Button discountSeatChangeButton,
      @NonNull LinearLayout discountEquipmentButtons,
      @NonNull Button discountTrainChangeButton,
      @NonNull Button discountNormalButton) {
    this.rootView = rootView;
    this.discountGuidanceMessage = discountGuidanceMessage;
    this.discountTakeOverButton = discountTakeOverButton;
    this.discountSeatChangeButton = discountSeatChangeButton;
    this.discountEquipmentButtons = discountEquipmentButtons;
    this.discountTrainChangeButton = discountTrainChangeButton;
    this.discountNormalButton = discountNormalButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReservationDiscountGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservationDiscountGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, then attached below only when attachToParent is true; that requires a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_reservation_discount_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReservationDiscountGuidanceBinding bind(@NonNull View rootView) {
    // The root is cast to ScrollView first, then six lookups run in argument order; the first id
    // missing in that order is the one named in the thrown exception.
    return new FragmentReservationDiscountGuidanceBinding((ScrollView) rootView,
        required(rootView, R.id.discount_guidance_message),
        required(rootView, R.id.discount_take_over_button),
        required(rootView, R.id.discount_seat_change_button),
        required(rootView, R.id.discount_equipment_buttons),
        required(rootView, R.id.discount_train_change_button),
        required(rootView, R.id.discount_normal_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    // A null result means no view under the root carries the id, which is treated as a broken
    // layout rather than an optional view.
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
