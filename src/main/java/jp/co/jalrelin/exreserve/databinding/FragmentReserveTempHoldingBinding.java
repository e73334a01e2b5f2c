/*
 * Binds the reserve-temp-holding layout: a ScrollView root over three TextViews and four Buttons.
 * Inflating always ends in bind, which resolves the seven children by id through required and
 * hands them to the private constructor, with TextView and Button arguments interleaved exactly as
 * the fields are declared.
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

/** View binding for res/layout/fragment_reserve_temp_holding.xml, in the shape the Android build generates. */
public final class FragmentReserveTempHoldingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tempHoldingCaution;

  /**
   * For forward and backward, each TextView field is followed by its Button; bind supplies ids in
   * that same interleaved order.
   */
  @NonNull
  public final TextView tempHoldingForward;

  @NonNull
  public final Button tempHoldingForwardButton;

  @NonNull
  public final TextView tempHoldingBackward;

  @NonNull
  public final Button tempHoldingBackwardButton;

  @NonNull
  public final Button tempHoldingNextButton;

  @NonNull
  public final Button tempHoldingMenuButton;

  /**
   * Parameters match by position only; swapping two TextViews or two Buttons in bind would still
   * compile but store the wrong views.
   */
  private FragmentReserveTempHoldingBinding(@NonNull ScrollView rootView,
      @NonNull TextView tempHoldingCaution,
      @NonNull TextView tempHoldingForward,
      @NonNull Button tempHoldingForwardButton,
      @NonNull TextView tempHoldingBackward,
      @NonNull Button tempHoldingBackwardButton,
      @NonNull Button tempHoldingNextButton,
      @NonNull Button tempHoldingMenuButton) {
    this.rootView = rootView;
    this.tempHoldingCaution = tempHoldingCaution;
    this.tempHoldingForward = tempHoldingForward;
    this.tempHoldingForwardButton = tempHoldingForwardButton;
    this.tempHoldingBackward = tempHoldingBackward;
    this.tempHoldingBackwardButton = tempHoldingBackwardButton;
    this.tempHoldingNextButton = tempHoldingNextButton;
    this.tempHoldingMenuButton = tempHoldingMenuButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveTempHoldingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, giving a detached root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveTempHoldingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself; attaching happens only in
    // the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_reserve_temp_holding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveTempHoldingBinding bind(@NonNull View rootView) {
    // The cast runs before the seven lookups, which go left to right; for example, missing both
    // the next and menu buttons reports only temp_holding_next_button.
    return new FragmentReserveTempHoldingBinding((ScrollView) rootView,
        required(rootView, R.id.temp_holding_caution),
        required(rootView, R.id.temp_holding_forward),
        required(rootView, R.id.temp_holding_forward_button),
        required(rootView, R.id.temp_holding_backward),
        required(rootView, R.id.temp_holding_backward_button),
        required(rootView, R.id.temp_holding_next_button),
        required(rootView, R.id.temp_holding_menu_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName yields the package:id/entry form, so the message names the absent view
      // instead of a bare number.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
