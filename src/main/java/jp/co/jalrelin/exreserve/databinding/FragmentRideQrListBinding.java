/*
 * Holds the QR ride list screen: a caption text and a container for list items under a ScrollView
 * root. inflate reads fragment_ride_qr_list and delegates to bind, which resolves both IDs and
 * stores the views in final fields.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ride_qr_list.xml, in the shape the Android build generates. */
public final class FragmentRideQrListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView rideQrListCaption;

  /**
   * Bound to R.id.ride_qr_list_items; the binding adds no rows, so list entries are added to this
   * container by the caller.
   */
  @NonNull
  public final LinearLayout rideQrListItems;

  private FragmentRideQrListBinding(@NonNull ScrollView rootView,
      @NonNull TextView rideQrListCaption,
      @NonNull LinearLayout rideQrListItems) {
    this.rootView = rootView;
    this.rideQrListCaption = rideQrListCaption;
    this.rideQrListItems = rideQrListItems;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideQrListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideQrListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given only for layout params; the third argument stays false so the root is
    // not attached inside inflate.
    View root = inflater.inflate(R.layout.fragment_ride_qr_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideQrListBinding bind(@NonNull View rootView) {
    // The root must be a ScrollView or this cast throws; the caption is looked up before the item
    // container, so it is reported first when both are missing.
    return new FragmentRideQrListBinding((ScrollView) rootView,
        required(rootView, R.id.ride_qr_list_caption),
        required(rootView, R.id.ride_qr_list_items));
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
