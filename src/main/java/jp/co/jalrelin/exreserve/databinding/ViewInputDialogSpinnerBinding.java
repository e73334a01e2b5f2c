/*
 * Binds a LinearLayout containing a Spinner and an ImageView; both inflate overloads pass the
 * inflated root to bind, which finds the two children and builds the immutable holder.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_input_dialog_spinner.xml, in the shape the Android build generates. */
public final class ViewInputDialogSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner inputDialogViewSpinner;

  @NonNull
  public final ImageView inputDialogViewIcon;

  /**
   * Private, so instances only come from bind after every lookup has returned non-null; no field
   * of a constructed binding is ever null.
   */
  private ViewInputDialogSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner inputDialogViewSpinner,
      @NonNull ImageView inputDialogViewIcon) {
    this.rootView = rootView;
    this.inputDialogViewSpinner = inputDialogViewSpinner;
    this.inputDialogViewIcon = inputDialogViewIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInputDialogSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is left detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInputDialogSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_input_dialog_spinner, parent, false);
    if (attachToParent) {
      // Attaching after inflation, not through the inflater, keeps root as the value passed to
      // bind; this branch needs parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInputDialogSpinnerBinding bind(@NonNull View rootView) {
    return new ViewInputDialogSpinnerBinding((LinearLayout) rootView,
        required(rootView, R.id.input_dialog_view_spinner),
        required(rootView, R.id.input_dialog_view_icon));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    // A null result throws at once instead of building a binding with an empty field that would
    // fail later at first use.
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
