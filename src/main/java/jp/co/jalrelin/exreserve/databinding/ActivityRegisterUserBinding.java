/*
 * Binds the activity_register_user layout: its LinearLayout root and the Toolbar whose ID
 * container_navigation_bar is held in the field containerNavigationBar. Both inflate overloads and
 * bind return a new binding on every call. Nothing is cached, so two calls over the same root give
 * two objects that share the same views.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/activity_register_user.xml, in the shape the Android build generates. */
public final class ActivityRegisterUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar containerNavigationBar;

  private ActivityRegisterUserBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar containerNavigationBar) {
    this.rootView = rootView;
    // Fields are final and set only here, so a binding keeps pointing at the views found when it
    // was built; a re-inflated layout needs a new binding.
    this.containerNavigationBar = containerNavigationBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterUserBinding bind(@NonNull View rootView) {
    return new ActivityRegisterUserBinding((LinearLayout) rootView,
        required(rootView, R.id.container_navigation_bar));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The lookup returns the first match beneath the root in child order; if the ID appears more
    // than once, the view found first is the one bound.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
