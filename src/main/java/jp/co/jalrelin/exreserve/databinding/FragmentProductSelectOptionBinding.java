/*
 * Binds the product option layout, which has a message, a radio group of seat options, two
 * checkboxes and two buttons under a ScrollView root. The usual route applies: inflate produces
 * the tree, bind requires each view by ID, and the private constructor fixes them in final fields.
 * Callers read selection state through these widgets; the binding itself holds no other state.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_product_select_option.xml, in the shape the Android build generates. */
public final class FragmentProductSelectOptionBinding implements ViewBinding {
  /**
   * This is the ScrollView root taken from bind's argument and returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView productOptionMessage;

  /**
   * Held as a RadioGroup, so the seat choice is read from the group rather than from its
   * individual buttons.
   */
  @NonNull
  public final RadioGroup productOptionSeatOptions;

  /**
   * This and the next checkbox share a type, so their IDs in bind must not be swapped.
   */
  @NonNull
  public final CheckBox productOptionEquipment;

  @NonNull
  public final CheckBox productOptionSeparate;

  @NonNull
  public final Button productOptionNextButton;

  @NonNull
  public final Button productOptionSeatMapButton;

  /**
   * Arguments come in the order bind lists the IDs. The two CheckBox and two Button parameters
   * would accept each other's views without a compile error.
   */
  private FragmentProductSelectOptionBinding(@NonNull ScrollView rootView,
      @NonNull TextView productOptionMessage,
      @NonNull RadioGroup productOptionSeatOptions,
      @NonNull CheckBox productOptionEquipment,
      @NonNull CheckBox productOptionSeparate,
      @NonNull Button productOptionNextButton,
      @NonNull Button productOptionSeatMapButton) {
    this.rootView = rootView;
    this.productOptionMessage = productOptionMessage;
    this.productOptionSeatOptions = productOptionSeatOptions;
    this.productOptionEquipment = productOptionEquipment;
    this.productOptionSeparate = productOptionSeparate;
    this.productOptionNextButton = productOptionNextButton;
    this.productOptionSeatMapButton = productOptionSeatMapButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductSelectOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and no attachment, so the root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductSelectOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, supplies layout params here, while attaching waits for the check below.
    View root = inflater.inflate(R.layout.fragment_product_select_option, parent, false);
    // Setting the flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductSelectOptionBinding bind(@NonNull View rootView) {
    // A mismatched class for any ID, or a root that is not a ScrollView, throws ClassCastException
    // here.
    return new FragmentProductSelectOptionBinding((ScrollView) rootView,
        required(rootView, R.id.product_option_message),
        required(rootView, R.id.product_option_seat_options),
        required(rootView, R.id.product_option_equipment),
        required(rootView, R.id.product_option_separate),
        required(rootView, R.id.product_option_next_button),
        required(rootView, R.id.product_option_seat_map_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The ID is resolved to its resource name for the error message.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
