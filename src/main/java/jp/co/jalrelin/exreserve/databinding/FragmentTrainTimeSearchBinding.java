/*
 * Inflates the train time search layout and binds its LinearLayout root to public final fields.
 * These are seven Spinners, for departure and arrival stations, date, hour, minute, adults and
 * children, plus a CheckBox for arrival time. Both inflate overloads reduce to bind, which casts
 * the root and then checks the eight IDs in constructor order. The first missing ID ends
 * construction with a NullPointerException carrying its resource name.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_train_time_search.xml, in the shape the Android build generates. */
public final class FragmentTrainTimeSearchBinding implements ViewBinding {
  /**
   * getRoot returns this exact view. bind's cast rejects a layout whose top element is not a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner departureStationSpinner;

  @NonNull
  public final Spinner arrivalStationSpinner;

  @NonNull
  public final Spinner dateSpinner;

  /**
   * The hour and minute are separate spinners, bound from hour_spinner and minute_spinner. Their
   * choices are not set by this binding but by whatever adapter a caller installs.
   */
  @NonNull
  public final Spinner hourSpinner;

  @NonNull
  public final Spinner minuteSpinner;

  /**
   * The only CheckBox in this binding, bound from arrival_time_check.
   */
  @NonNull
  public final CheckBox arrivalTimeCheck;

  @NonNull
  public final Spinner adultSpinner;

  @NonNull
  public final Spinner childSpinner;

  /**
   * Parameter order is the order bind checks the IDs in. Inserting a view means changing the
   * field, this parameter list, the assignments and the bind call together.
   */
  private FragmentTrainTimeSearchBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner departureStationSpinner,
      @NonNull Spinner arrivalStationSpinner,
      @NonNull Spinner dateSpinner,
      @NonNull Spinner hourSpinner,
      @NonNull Spinner minuteSpinner,
      @NonNull CheckBox arrivalTimeCheck,
      @NonNull Spinner adultSpinner,
      @NonNull Spinner childSpinner) {
    this.rootView = rootView;
    this.departureStationSpinner = departureStationSpinner;
    this.arrivalStationSpinner = arrivalStationSpinner;
    this.dateSpinner = dateSpinner;
    this.hourSpinner = hourSpinner;
    this.minuteSpinner = minuteSpinner;
    this.arrivalTimeCheck = arrivalTimeCheck;
    this.adultSpinner = adultSpinner;
    this.childSpinner = childSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainTimeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so nothing is attached and no container layout
    // params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainTimeSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attaching afterwards keeps the inflated
    // LinearLayout, not the parent, as the view handed to bind.
    View root = inflater.inflate(R.layout.fragment_train_time_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainTimeSearchBinding bind(@NonNull View rootView) {
    // Lookups run departure, arrival, date, hour, minute, arrival time check, adult, child. A
    // layout missing only minute_spinner passes four checks and throws on the fifth.
    return new FragmentTrainTimeSearchBinding((LinearLayout) rootView,
        required(rootView, R.id.departure_station_spinner),
        required(rootView, R.id.arrival_station_spinner),
        required(rootView, R.id.date_spinner),
        required(rootView, R.id.hour_spinner),
        required(rootView, R.id.minute_spinner),
        required(rootView, R.id.arrival_time_check),
        required(rootView, R.id.adult_spinner),
        required(rootView, R.id.child_spinner));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches below the root only. A Spinner or CheckBox under the wrong ID type shows up as a
    // ClassCastException at the call in bind.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Reached only on failure. The package:id/entry name identifies which of the eight IDs is
      // absent from the layout.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
