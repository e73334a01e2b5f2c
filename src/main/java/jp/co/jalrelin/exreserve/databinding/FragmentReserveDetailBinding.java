/*
 * Binds the reserve-detail layout: a ScrollView root over four TextViews, one LinearLayout and
 * four Buttons. Either inflate overload inflates the tree and calls bind, which resolves all nine
 * children by id with required and stores them through the private constructor. Fields are final,
 * so a binding keeps pointing at the views it was built with.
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

/** View binding for res/layout/fragment_reserve_detail.xml, in the shape the Android build generates. */
public final class FragmentReserveDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView reserveNumberText;

  @NonNull
  public final TextView departureDateText;

  @NonNull
  public final TextView suspendedText;

  /**
   * The lone LinearLayout child; the view behind way_container must be of that class or a
   * subclass.
   */
  @NonNull
  public final LinearLayout wayContainer;

  @NonNull
  public final TextView subtotalText;

  @NonNull
  public final Button changeButton;

  @NonNull
  public final Button refundButton;

  @NonNull
  public final Button refundPartButton;

  @NonNull
  public final Button rideQrButton;

  private FragmentReserveDetailBinding(@NonNull ScrollView rootView,
      @NonNull TextView reserveNumberText,
      @NonNull TextView departureDateText,
      @NonNull TextView suspendedText,
      @NonNull LinearLayout wayContainer,
      @NonNull TextView subtotalText,
      @NonNull Button changeButton,
      @NonNull Button refundButton,
      @NonNull Button refundPartButton,
      @NonNull Button rideQrButton) {
    this.rootView = rootView;
    this.reserveNumberText = reserveNumberText;
    this.departureDateText = departureDateText;
    this.suspendedText = suspendedText;
    this.wayContainer = wayContainer;
    this.subtotalText = subtotalText;
    this.changeButton = changeButton;
    this.refundButton = refundButton;
    this.refundPartButton = refundPartButton;
    this.rideQrButton = rideQrButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than the parent; attaching is
    // left to the addView below.
    View root = inflater.inflate(R.layout.fragment_reserve_detail, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which therefore needs a non-null parent or this
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveDetailBinding bind(@NonNull View rootView) {
    // The root is cast to ScrollView before the nine lookups run left to right, so a wrong root
    // type is reported ahead of any missing child.
    return new FragmentReserveDetailBinding((ScrollView) rootView,
        required(rootView, R.id.reserve_number_text),
        required(rootView, R.id.departure_date_text),
        required(rootView, R.id.suspended_text),
        required(rootView, R.id.way_container),
        required(rootView, R.id.subtotal_text),
        required(rootView, R.id.change_button),
        required(rootView, R.id.refund_button),
        required(rootView, R.id.refund_part_button),
        required(rootView, R.id.ride_qr_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null result means no view under the root has this id; the helper turns that into an
    // exception rather than returning null.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
