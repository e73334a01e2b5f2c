/*
 * Binds a FrameLayout root holding two ImageViews found by id in bind, with getRoot, the root
 * field and the cast in bind all typed as FrameLayout.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_overall_view_cell.xml, in the shape the Android build generates. */
public final class ViewOverallViewCellBinding implements ViewBinding {
  /**
   * Declared as FrameLayout, so the layout's root element must be a FrameLayout or a subclass of
   * it for the cast in bind to pass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView overallSeatCellBgImage;

  @NonNull
  public final ImageView overallSeatCellAvailableImage;

  private ViewOverallViewCellBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView overallSeatCellBgImage,
      @NonNull ImageView overallSeatCellAvailableImage) {
    this.rootView = rootView;
    this.overallSeatCellBgImage = overallSeatCellBgImage;
    this.overallSeatCellAvailableImage = overallSeatCellAvailableImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverallViewCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is returned unattached and the inflater applies no
    // parent-specific layout params to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverallViewCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_overall_view_cell, parent, false);
    // parent must be non-null here; the root is added carrying the layout params the inflater
    // created for that parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverallViewCellBinding bind(@NonNull View rootView) {
    // The background image is looked up first, so if both ids are absent the error names
    // overall_seat_cell_bg_image.
    return new ViewOverallViewCellBinding((FrameLayout) rootView,
        required(rootView, R.id.overall_seat_cell_bg_image),
        required(rootView, R.id.overall_seat_cell_available_image));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches from rootView's children downward, so the root's own id is never matched.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
