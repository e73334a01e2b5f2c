/*
 * Inflates the tour product guidance layout, a ScrollView root holding a message TextView and a
 * next Button, and exposes both as public final fields. Inflation goes through bind, which checks
 * the root type and both IDs before the private constructor stores them.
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

/** View binding for res/layout/fragment_tour_product_guidance.xml, in the shape the Android build generates. */
public final class FragmentTourProductGuidanceBinding implements ViewBinding {
  /**
   * The cast in bind makes a non-ScrollView root fail before either child lookup runs.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tourProductGuidanceMessage;

  @NonNull
  public final Button tourProductGuidanceNextButton;

  /**
   * Reached only through bind, with all references already confirmed non-null.
   */
  private FragmentTourProductGuidanceBinding(@NonNull ScrollView rootView,
      @NonNull TextView tourProductGuidanceMessage,
      @NonNull Button tourProductGuidanceNextButton) {
    this.rootView = rootView;
    this.tourProductGuidanceMessage = tourProductGuidanceMessage;
    this.tourProductGuidanceNextButton = tourProductGuidanceNextButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTourProductGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no layout params from a container are applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTourProductGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is kept separate so that bind always receives the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_tour_product_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTourProductGuidanceBinding bind(@NonNull View rootView) {
    // The message is looked up before the button. If both IDs are missing, the error names
    // tour_product_guidance_message.
    return new FragmentTourProductGuidanceBinding((ScrollView) rootView,
        required(rootView, R.id.tour_product_guidance_message),
        required(rootView, R.id.tour_product_guidance_next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null here means no view below the root carries the ID. The root's own ID is not
    // considered.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // NullPointerException is thrown on purpose, carrying the resource name instead of a bare ID
      // number.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
