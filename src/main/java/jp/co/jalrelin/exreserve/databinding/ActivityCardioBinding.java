/*
 * Binds activity_cardio, whose root is a FrameLayout, and keeps the toolbar and the scan_hint_text
 * TextView as typed fields. Each inflate path passes the new root to bind. bind resolves the two
 * ids in order through required before it constructs the binding, so one lookup failing means no
 * object is created and the other view is never handed out.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/activity_cardio.xml, in the shape the Android build generates. */
public final class ActivityCardioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * If the view under scan_hint_text is of a class other than TextView, bind fails with
   * ClassCastException instead of the NullPointerException that required throws.
   */
  @NonNull
  public final TextView scanHintText;

  private ActivityCardioBinding(@NonNull FrameLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull TextView scanHintText) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.scanHintText = scanHintText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is false here even when the caller asks to attach, so the root is added
    // exactly once, by the addView below.
    View root = inflater.inflate(R.layout.activity_cardio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardioBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so when both ids are absent the error names toolbar
    // and scan_hint_text is never searched.
    return new ActivityCardioBinding((FrameLayout) rootView,
        required(rootView, R.id.toolbar),
        required(rootView, R.id.scan_hint_text));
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
