/*
 * Binds a LinearLayout with a title TextView, a nested LinearLayout and a Spinner, found by id in
 * bind; the inflate overloads only build the tree and pass its root along.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_spinner.xml, in the shape the Android build generates. */
public final class ViewSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerViewTitle;

  @NonNull
  public final LinearLayout spinnerViewLayout;

  /**
   * Resolved last in bind, so it is only searched for after the title and the nested layout have
   * been found.
   */
  @NonNull
  public final Spinner spinnerViewSpinner;

  private ViewSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerViewTitle,
      @NonNull LinearLayout spinnerViewLayout,
      @NonNull Spinner spinnerViewSpinner) {
    // Called only after all three lookups succeed, so every field is non-null from construction
    // on.
    this.rootView = rootView;
    this.spinnerViewTitle = spinnerViewTitle;
    this.spinnerViewLayout = spinnerViewLayout;
    this.spinnerViewSpinner = spinnerViewSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so no parent-specific layout params are built for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps root as the inflated view; attaching, when asked for, happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpinnerBinding bind(@NonNull View rootView) {
    // A widget of another type under spinner_view_spinner fails with ClassCastException here,
    // because T is inferred from the Spinner parameter.
    return new ViewSpinnerBinding((LinearLayout) rootView,
        required(rootView, R.id.spinner_view_title),
        required(rootView, R.id.spinner_view_layout),
        required(rootView, R.id.spinner_view_spinner));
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
