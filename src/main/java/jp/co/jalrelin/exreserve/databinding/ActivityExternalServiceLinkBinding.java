/*
 * Binds activity_external_service_link, keeping its LinearLayout root, the toolbar, and a
 * FrameLayout under the id container. Either inflate overload gives the root to bind. bind
 * resolves toolbar and then container through required, and only when both exist does the private
 * constructor store them. A failed lookup throws, and no partly filled binding is returned.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/activity_external_service_link.xml, in the shape the Android build generates. */
public final class ActivityExternalServiceLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as FrameLayout, so the view under container must be one; another class makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final FrameLayout container;

  private ActivityExternalServiceLinkBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalServiceLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalServiceLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is kept false for the inflater so the addView below adds the root once, and
    // only when the caller asked for attaching.
    View root = inflater.inflate(R.layout.activity_external_service_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalServiceLinkBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, so a layout without either id reports toolbar first.
    return new ActivityExternalServiceLinkBinding((LinearLayout) rootView,
        required(rootView, R.id.toolbar),
        required(rootView, R.id.container));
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
