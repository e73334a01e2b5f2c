/*
 * Binds the LinearLayout of R.layout.fragment_travel_recommendation to typed fields for its check
 * box, station title, station spinner and next button. Both inflate overloads build the tree and
 * pass it to bind. bind fetches each child by ID through required and hands them to the private
 * constructor; it also works on a tree inflated elsewhere. A missing child throws, so every
 * returned instance has all fields set.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_travel_recommendation.xml, in the shape the Android build generates. */
public final class FragmentTravelRecommendationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox recommendCheckBox;

  @NonNull
  public final TextView nearestStationTitle;

  @NonNull
  public final Spinner nearestStationSpinner;

  @NonNull
  public final Button nextButton;

  private FragmentTravelRecommendationBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox recommendCheckBox,
      @NonNull TextView nearestStationTitle,
      @NonNull Spinner nearestStationSpinner,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.recommendCheckBox = recommendCheckBox;
    this.nearestStationTitle = nearestStationTitle;
    this.nearestStationSpinner = nearestStationSpinner;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTravelRecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTravelRecommendationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the call returns this layout's root, not parent; parent still
    // supplies layout params for root.
    View root = inflater.inflate(R.layout.fragment_travel_recommendation, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTravelRecommendationBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless rootView is a LinearLayout; lookups run in
    // argument order and the first missing ID stops the rest.
    return new FragmentTravelRecommendationBinding((LinearLayout) rootView,
        required(rootView, R.id.travel_recommendation_check),
        required(rootView, R.id.travel_recommendation_station_title),
        required(rootView, R.id.travel_recommendation_station_spinner),
        required(rootView, R.id.travel_recommendation_next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // T is inferred from the constructor parameter the result fills, so a view of an unrelated
    // class under this ID fails with ClassCastException in bind.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
