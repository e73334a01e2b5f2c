/*
 * Holds the views of the screen shown when no IC card is found. inflate reads
 * fragment_ride_ic_card_not_found and passes the root to bind, which keeps the LinearLayout root
 * and its add button. The button is the only child looked up, so its ID is the single one bind can
 * fail on.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ride_ic_card_not_found.xml, in the shape the Android build generates. */
public final class FragmentRideIcCardNotFoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button rideIcCardNotFoundAddButton;

  /**
   * Private so instances come only from bind, which has already found each view.
   */
  private FragmentRideIcCardNotFoundBinding(@NonNull LinearLayout rootView,
      @NonNull Button rideIcCardNotFoundAddButton) {
    this.rootView = rootView;
    this.rideIcCardNotFoundAddButton = rideIcCardNotFoundAddButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideIcCardNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideIcCardNotFoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ride_ic_card_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideIcCardNotFoundBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout here, so a layout whose root element is another type throws
    // ClassCastException.
    return new FragmentRideIcCardNotFoundBinding((LinearLayout) rootView,
        required(rootView, R.id.ride_ic_card_not_found_add_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the numeric ID into its package:type/name form so the error names
      // the missing view.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
