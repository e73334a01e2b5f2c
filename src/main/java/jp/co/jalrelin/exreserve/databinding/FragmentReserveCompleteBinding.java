/*
 * Binds the reserve-complete layout: a ScrollView root with four TextViews and seven Buttons
 * beneath it. The inflate overloads create that tree and pass it to bind, which resolves all
 * eleven children by id via required and gives them to the private constructor in the same order
 * as the fields. Every field is final and non-null once bind returns; a missing child or a root of
 * another type stops bind with an exception instead.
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

/** View binding for res/layout/fragment_reserve_complete.xml, in the shape the Android build generates. */
public final class FragmentReserveCompleteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The four TextViews come first in field, constructor and bind order; keeping these three lists
   * in step is what pairs each id with its field.
   */
  @NonNull
  public final TextView reserveCompleteMessage;

  @NonNull
  public final TextView reserveCompleteWays;

  @NonNull
  public final TextView reserveCompleteAmount;

  @NonNull
  public final TextView reserveCompleteAttention;

  @NonNull
  public final Button reserveCompleteRideIcButton;

  @NonNull
  public final Button reserveCompleteMaasButton;

  @NonNull
  public final Button reserveCompleteToursButton;

  @NonNull
  public final Button reserveCompleteAnotherButton;

  @NonNull
  public final Button reserveCompleteNewButton;

  @NonNull
  public final Button reserveCompleteListButton;

  @NonNull
  public final Button reserveCompleteTopButton;

  /**
   * Parameters are matched by position only; two Buttons swapped in bind would still compile but
   * land in each other's fields.
   */
  private FragmentReserveCompleteBinding(@NonNull ScrollView rootView,
      @NonNull TextView reserveCompleteMessage,
      @NonNull TextView reserveCompleteWays,
      @NonNull TextView reserveCompleteAmount,
      @NonNull TextView reserveCompleteAttention,
      @NonNull Button reserveCompleteRideIcButton,
      @NonNull Button reserveCompleteMaasButton,
      @NonNull Button reserveCompleteToursButton,
      @NonNull Button reserveCompleteAnotherButton,
      @NonNull Button reserveCompleteNewButton,
      @NonNull Button reserveCompleteListButton,
      @NonNull Button reserveCompleteTopButton) {
    this.rootView = rootView;
    this.reserveCompleteMessage = reserveCompleteMessage;
    this.reserveCompleteWays = reserveCompleteWays;
    this.reserveCompleteAmount = reserveCompleteAmount;
    this.reserveCompleteAttention = reserveCompleteAttention;
    this.reserveCompleteRideIcButton = reserveCompleteRideIcButton;
    this.reserveCompleteMaasButton = reserveCompleteMaasButton;
    this.reserveCompleteToursButton = reserveCompleteToursButton;
    this.reserveCompleteAnotherButton = reserveCompleteAnotherButton;
    this.reserveCompleteNewButton = reserveCompleteNewButton;
    this.reserveCompleteListButton = reserveCompleteListButton;
    this.reserveCompleteTopButton = reserveCompleteTopButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach; the root then gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself, not the parent; the
    // addView below does the optional attach.
    View root = inflater.inflate(R.layout.fragment_reserve_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveCompleteBinding bind(@NonNull View rootView) {
    // The ScrollView cast is evaluated before any lookup, then eleven lookups run left to right;
    // for example, if both the tours and top buttons were missing, the error would name
    // reserve_complete_tours_button.
    return new FragmentReserveCompleteBinding((ScrollView) rootView,
        required(rootView, R.id.reserve_complete_message),
        required(rootView, R.id.reserve_complete_ways),
        required(rootView, R.id.reserve_complete_amount),
        required(rootView, R.id.reserve_complete_attention),
        required(rootView, R.id.reserve_complete_ride_ic_button),
        required(rootView, R.id.reserve_complete_maas_button),
        required(rootView, R.id.reserve_complete_tours_button),
        required(rootView, R.id.reserve_complete_another_button),
        required(rootView, R.id.reserve_complete_new_button),
        required(rootView, R.id.reserve_complete_list_button),
        required(rootView, R.id.reserve_complete_top_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Turns the numeric id into its resource name, of the form package:id/entry, so the message
      // says which view is absent.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
