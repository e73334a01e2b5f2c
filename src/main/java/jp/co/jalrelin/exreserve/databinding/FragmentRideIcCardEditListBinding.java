/*
 * Holds the views of the IC-card edit list screen. inflate builds the tree from
 * fragment_ride_ic_card_edit_list and hands its root to bind, which looks up the item container
 * and the confirm button and stores them with the ScrollView root in final fields. A binding is
 * only returned once every lookup succeeds, so its view fields are never null.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ride_ic_card_edit_list.xml, in the shape the Android build generates. */
public final class FragmentRideIcCardEditListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout rideIcCardEditItems;

  @NonNull
  public final Button rideIcCardEditConfirmButton;

  private FragmentRideIcCardEditListBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout rideIcCardEditItems,
      @NonNull Button rideIcCardEditConfirmButton) {
    this.rootView = rootView;
    this.rideIcCardEditItems = rideIcCardEditItems;
    this.rideIcCardEditConfirmButton = rideIcCardEditConfirmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideIcCardEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideIcCardEditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false and adding the root by hand afterwards lets the parent
    // supply layout params without the root being attached twice.
    View root = inflater.inflate(R.layout.fragment_ride_ic_card_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideIcCardEditListBinding bind(@NonNull View rootView) {
    // The root must be a ScrollView or this cast throws; the lookups run in argument order, so the
    // first missing ID is the one named in the error.
    return new FragmentRideIcCardEditListBinding((ScrollView) rootView,
        required(rootView, R.id.ride_ic_card_edit_items),
        required(rootView, R.id.ride_ic_card_edit_confirm_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
