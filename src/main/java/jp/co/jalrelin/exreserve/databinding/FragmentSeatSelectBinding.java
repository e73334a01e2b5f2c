/*
 * Holds the seat selection screen: several text views, two containers and two buttons under a
 * ScrollView root. inflate reads fragment_seat_select and passes its root to bind, which resolves
 * the eight IDs in constructor order. The binding only holds the views, so filling the car and
 * seat containers and showing or hiding the no-vacancy text is left to its user.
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

/** View binding for res/layout/fragment_seat_select.xml, in the shape the Android build generates. */
public final class FragmentSeatSelectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView seatSelectTrains;

  @NonNull
  public final TextView seatSelectCar;

  /**
   * Bound to R.id.seat_select_cars, separate from seatSelectCar (R.id.seat_select_car), which is a
   * TextView; the two IDs differ only by the trailing s.
   */
  @NonNull
  public final LinearLayout seatSelectCars;

  @NonNull
  public final LinearLayout seatSelectSeats;

  /**
   * Bound to R.id.seat_select_no_vacant; it is required, so the layout must contain it even when
   * there are vacant seats.
   */
  @NonNull
  public final TextView seatSelectNoVacant;

  @NonNull
  public final TextView seatSelectGuide;

  @NonNull
  public final Button seatSelectDecideButton;

  @NonNull
  public final Button seatSelectCloseButton;

  private FragmentSeatSelectBinding(@NonNull ScrollView rootView,
      @NonNull TextView seatSelectTrains,
      @NonNull TextView seatSelectCar,
      @NonNull LinearLayout seatSelectCars,
      @NonNull LinearLayout seatSelectSeats,
      @NonNull TextView seatSelectNoVacant,
      @NonNull TextView seatSelectGuide,
      @NonNull Button seatSelectDecideButton,
      @NonNull Button seatSelectCloseButton) {
    this.rootView = rootView;
    this.seatSelectTrains = seatSelectTrains;
    this.seatSelectCar = seatSelectCar;
    this.seatSelectCars = seatSelectCars;
    this.seatSelectSeats = seatSelectSeats;
    this.seatSelectNoVacant = seatSelectNoVacant;
    this.seatSelectGuide = seatSelectGuide;
    this.seatSelectDecideButton = seatSelectDecideButton;
    this.seatSelectCloseButton = seatSelectCloseButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeatSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_seat_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeatSelectBinding bind(@NonNull View rootView) {
    // Eight lookups run left to right; if both seat_select_seats and seat_select_guide are absent,
    // the error names seat_select_seats since it is resolved first.
    return new FragmentSeatSelectBinding((ScrollView) rootView,
        required(rootView, R.id.seat_select_trains),
        required(rootView, R.id.seat_select_car),
        required(rootView, R.id.seat_select_cars),
        required(rootView, R.id.seat_select_seats),
        required(rootView, R.id.seat_select_no_vacant),
        required(rootView, R.id.seat_select_guide),
        required(rootView, R.id.seat_select_decide_button),
        required(rootView, R.id.seat_select_close_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // T is fixed by the constructor parameter each call feeds, and the cast happens in bind; an ID
    // naming a LinearLayout passed where a TextView is expected throws ClassCastException there.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
