/*
 * Wraps a LinearLayout root and the single TextView found under it; both inflate overloads end in
 * bind, so every instance is built by the same one-time id lookup.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_header_overall_seat.xml, in the shape the Android build generates. */
public final class ViewHeaderOverallSeatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Assigned once from bind's lookup and final, so it keeps pointing at the view that was under
   * the root at bind time even if the tree changes later.
   */
  @NonNull
  public final TextView arrivalStationText;

  private ViewHeaderOverallSeatBinding(@NonNull LinearLayout rootView,
      @NonNull TextView arrivalStationText) {
    this.rootView = rootView;
    this.arrivalStationText = arrivalStationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeaderOverallSeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderOverallSeatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag matters: with true the inflater would return parent instead of the new root,
    // and bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.view_header_overall_seat, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderOverallSeatBinding bind(@NonNull View rootView) {
    // The root element of the layout must be a LinearLayout; otherwise this cast throws
    // ClassCastException before any child is searched.
    return new ViewHeaderOverallSeatBinding((LinearLayout) rootView,
        required(rootView, R.id.arrival_station_text));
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
