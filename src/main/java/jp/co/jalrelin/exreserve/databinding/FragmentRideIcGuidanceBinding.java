/*
 * Holds the views of the IC ride guidance screen: a text view and a close button under a
 * ScrollView root. inflate reads fragment_ride_ic_guidance and delegates to bind, which resolves
 * both IDs and stores the views in final fields, so the binding is complete when built and never
 * changes afterwards.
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

/** View binding for res/layout/fragment_ride_ic_guidance.xml, in the shape the Android build generates. */
public final class FragmentRideIcGuidanceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to R.id.ride_ic_guidance_text; the binding only holds the view, and setting its text is
   * left to whoever uses the binding.
   */
  @NonNull
  public final TextView rideIcGuidanceText;

  @NonNull
  public final Button rideIcGuidanceCloseButton;

  private FragmentRideIcGuidanceBinding(@NonNull ScrollView rootView,
      @NonNull TextView rideIcGuidanceText,
      @NonNull Button rideIcGuidanceCloseButton) {
    this.rootView = rootView;
    this.rideIcGuidanceText = rideIcGuidanceText;
    this.rideIcGuidanceCloseButton = rideIcGuidanceCloseButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideIcGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideIcGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is inflated detached and added in
    // the next step only when requested.
    View root = inflater.inflate(R.layout.fragment_ride_ic_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideIcGuidanceBinding bind(@NonNull View rootView) {
    return new FragmentRideIcGuidanceBinding((ScrollView) rootView,
        required(rootView, R.id.ride_ic_guidance_text),
        required(rootView, R.id.ride_ic_guidance_close_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The generic return type lets each call site take the view as the constructor parameter's
    // type; if the ID names a view of another class, the cast fails in bind.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
