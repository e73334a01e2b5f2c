/*
 * Binds a LinearLayout holding two TextViews and a nested LinearLayout, each found by id in bind;
 * both inflate overloads reach bind with the inflated root.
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

/** View binding for res/layout/view_seat_types_spinner.xml, in the shape the Android build generates. */
public final class ViewSeatTypesSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerTitle;

  /**
   * A nested container inside the root; the TextView lookups start from the root, so they succeed
   * whether or not those views sit inside it.
   */
  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Typed as TextView even though it is named as a button, so any widget deriving from TextView
   * under that id passes the cast in bind.
   */
  @NonNull
  public final TextView spinnerButton;

  private ViewSeatTypesSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerTitle,
      @NonNull LinearLayout linearLayout,
      @NonNull TextView spinnerButton) {
    this.rootView = rootView;
    this.spinnerTitle = spinnerTitle;
    this.linearLayout = linearLayout;
    this.spinnerButton = spinnerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeatTypesSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeatTypesSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_seat_types_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeatTypesSpinnerBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, so with all three ids absent the exception names
    // spinner_title.
    return new ViewSeatTypesSpinnerBinding((LinearLayout) rootView,
        required(rootView, R.id.spinner_title),
        required(rootView, R.id.linear_layout),
        required(rootView, R.id.spinner_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The first match in the root's subtree wins, so a repeated id further down the layout is
    // ignored.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
