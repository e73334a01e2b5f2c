/*
 * Inflates the train number search layout and binds its LinearLayout root to eight controls,
 * exposed as public final fields. These are spinners for date, departure and arrival stations,
 * train code, adults and children, an EditText for the train number, and a round trip CheckBox.
 * Callers get a binding either from an inflate overload or by passing an existing tree to bind.
 * bind casts the root and checks the eight IDs in constructor order, so a missing one stops
 * construction with a NullPointerException naming it.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_train_number_search.xml, in the shape the Android build generates. */
public final class FragmentTrainNumberSearchBinding implements ViewBinding {
  /**
   * Handed out by getRoot. Because bind casts to LinearLayout first, a mismatched root fails
   * before any control is looked up.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner dateSpinner;

  @NonNull
  public final Spinner departureStationSpinner;

  @NonNull
  public final Spinner trainCodeSpinner;

  /**
   * The only text input here, bound from train_number_edit. Reading or validating its content is
   * left entirely to the caller.
   */
  @NonNull
  public final EditText trainNumberEdit;

  @NonNull
  public final Spinner arrivalStationSpinner;

  /**
   * The adult and child spinners are separate views. Their entries come from whatever adapter a
   * caller sets, not from this binding.
   */
  @NonNull
  public final Spinner adultSpinner;

  @NonNull
  public final Spinner childSpinner;

  @NonNull
  public final CheckBox roundTripCheck;

  /**
   * The parameter order matches the lookup order in bind, which differs from the alphabetical
   * order of the IDs. Keep the two aligned when adding a control.
   */
  private FragmentTrainNumberSearchBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner dateSpinner,
      @NonNull Spinner departureStationSpinner,
      @NonNull Spinner trainCodeSpinner,
      @NonNull EditText trainNumberEdit,
      @NonNull Spinner arrivalStationSpinner,
      @NonNull Spinner adultSpinner,
      @NonNull Spinner childSpinner,
      @NonNull CheckBox roundTripCheck) {
    this.rootView = rootView;
    this.dateSpinner = dateSpinner;
    this.departureStationSpinner = departureStationSpinner;
    this.trainCodeSpinner = trainCodeSpinner;
    this.trainNumberEdit = trainNumberEdit;
    this.arrivalStationSpinner = arrivalStationSpinner;
    this.adultSpinner = adultSpinner;
    this.childSpinner = childSpinner;
    this.roundTripCheck = roundTripCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainNumberSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching. Only the three-argument overload ever adds the
    // view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainNumberSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so bind always receives the LinearLayout root. A manual addView
    // then attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_train_number_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainNumberSearchBinding bind(@NonNull View rootView) {
    // Checked as date, departure, train code, train number, arrival, adult, child, round trip. If
    // train_number_edit is missing, the first three lookups pass and the fourth throws.
    return new FragmentTrainNumberSearchBinding((LinearLayout) rootView,
        required(rootView, R.id.date_spinner),
        required(rootView, R.id.departure_station_spinner),
        required(rootView, R.id.train_code_spinner),
        required(rootView, R.id.train_number_edit),
        required(rootView, R.id.arrival_station_spinner),
        required(rootView, R.id.adult_spinner),
        required(rootView, R.id.child_spinner),
        required(rootView, R.id.round_trip_check));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches the descendants of rootView. The view's concrete class is enforced where bind
    // passes it to the constructor.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
