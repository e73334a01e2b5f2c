/*
 * Binds a LinearLayout holding two DateSpinnerView children, looking both up by id in bind, while
 * the inflate overloads only create the tree and hand its root to bind.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.fragment.dialog.DateSpinnerView;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_history_period.xml, in the shape the Android build generates. */
public final class ViewHistoryPeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateSpinnerView dateFromSpinner;

  /**
   * Resolved by the second lookup in bind, so it is only reached once dateFromSpinner has been
   * found.
   */
  @NonNull
  public final DateSpinnerView dateToSpinner;

  private ViewHistoryPeriodBinding(@NonNull LinearLayout rootView,
      @NonNull DateSpinnerView dateFromSpinner,
      @NonNull DateSpinnerView dateToSpinner) {
    this.rootView = rootView;
    this.dateFromSpinner = dateFromSpinner;
    this.dateToSpinner = dateToSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHistoryPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params from the root's layout_ attributes,
    // so whoever later adds the root to a container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHistoryPeriodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_history_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHistoryPeriodBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so if both ids are absent the exception names
    // date_from_spinner and the second lookup never runs.
    return new ViewHistoryPeriodBinding((LinearLayout) rootView,
        required(rootView, R.id.date_from_spinner),
        required(rootView, R.id.date_to_spinner));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The search covers rootView's descendants but not rootView itself, so an id placed on the
    // root element would come back null here.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
