/*
 * Binds a LinearLayout whose one required child is a ListView; inflate and bind both lead to the
 * private constructor, which only runs after that ListView is found.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_overall_seat_select.xml, in the shape the Android build generates. */
public final class ViewOverallSeatSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Final and non-null once bind returns, so callers can use it without null checks.
   */
  @NonNull
  public final ListView overallSeatContentList;

  private ViewOverallSeatSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ListView overallSeatContentList) {
    this.rootView = rootView;
    this.overallSeatContentList = overallSeatContentList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverallSeatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverallSeatSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true the inflater would return parent instead of the inflated view, so
    // passing false here is what lets bind receive the layout's own root.
    View root = inflater.inflate(R.layout.view_overall_seat_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverallSeatSelectBinding bind(@NonNull View rootView) {
    // A single lookup: a layout whose ListView carries a different id fails here with the
    // NullPointerException thrown by required.
    return new ViewOverallSeatSelectBinding((LinearLayout) rootView,
        required(rootView, R.id.overall_seat_content_list));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The resource name is resolved only on failure, so its lookup cost is paid only when the
      // exception is about to be thrown.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
