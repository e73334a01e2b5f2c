/*
 * Binds a LinearLayout holding a nested LinearLayout, a TextView and a SwitchCompat, each found by
 * id in bind after either inflate overload creates the tree.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_switchabel_text.xml, in the shape the Android build generates. */
public final class ViewSwitchabelTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Another LinearLayout inside the root; textView and switchView are searched from the root, so
   * they are found whether or not they are its children.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView textView;

  /**
   * Typed as the AppCompat SwitchCompat, so the layout must declare that widget or a subclass for
   * the cast in bind to pass.
   */
  @NonNull
  public final SwitchCompat switchView;

  private ViewSwitchabelTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull TextView textView,
      @NonNull SwitchCompat switchView) {
    this.rootView = rootView;
    this.container = container;
    this.textView = textView;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSwitchabelTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-built layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSwitchabelTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_switchabel_text, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, because addView is called without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSwitchabelTextBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, so with container and text_view both absent the exception
    // names container.
    return new ViewSwitchabelTextBinding((LinearLayout) rootView,
        required(rootView, R.id.container),
        required(rootView, R.id.text_view),
        required(rootView, R.id.switch_view));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches the root's descendants only, so the root's own id would not be matched.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
