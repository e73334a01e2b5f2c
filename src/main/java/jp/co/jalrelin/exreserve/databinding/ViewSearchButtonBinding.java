/*
 * Binds a LinearLayout whose only required child is a Button, found by id in bind after either
 * inflate overload creates the tree.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_search_button.xml, in the shape the Android build generates. */
public final class ViewSearchButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Final and set only by the private constructor, so it cannot be replaced after bind returns.
   */
  @NonNull
  public final Button searchButton;

  private ViewSearchButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button searchButton) {
    this.rootView = rootView;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search_button, parent, false);
    if (attachToParent) {
      // When attaching, parent has to be non-null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchButtonBinding bind(@NonNull View rootView) {
    // One lookup; a root that is not a LinearLayout fails on the cast before search_button is even
    // searched for.
    return new ViewSearchButtonBinding((LinearLayout) rootView,
        required(rootView, R.id.search_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // Throwing here stops bind before the constructor runs, so no half-filled binding is
      // returned.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
