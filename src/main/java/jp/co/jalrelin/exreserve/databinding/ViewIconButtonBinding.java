/*
 * Binds a LinearLayout with two ImageView children and one TextView, resolving all three ids once
 * in bind so callers reach them through final fields instead of repeated lookups.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_icon_button.xml, in the shape the Android build generates. */
public final class ViewIconButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconButtonStartImage;

  @NonNull
  public final TextView iconButtonText;

  /**
   * Shares its type with iconButtonStartImage, so the two are told apart only by id; swapping
   * those ids in the layout would still bind without error.
   */
  @NonNull
  public final ImageView iconButtonEndImage;

  private ViewIconButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconButtonStartImage,
      @NonNull TextView iconButtonText,
      @NonNull ImageView iconButtonEndImage) {
    this.rootView = rootView;
    this.iconButtonStartImage = iconButtonStartImage;
    this.iconButtonText = iconButtonText;
    this.iconButtonEndImage = iconButtonEndImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIconButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIconButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_icon_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIconButtonBinding bind(@NonNull View rootView) {
    // Each T in required is inferred from the matching constructor parameter, so a view of the
    // wrong widget type under an id fails with ClassCastException here, at the call, rather than
    // inside required.
    return new ViewIconButtonBinding((LinearLayout) rootView,
        required(rootView, R.id.icon_button_start_image),
        required(rootView, R.id.icon_button_text),
        required(rootView, R.id.icon_button_end_image));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName gives the full package:type/entry name, so the message ends in something
      // like id/icon_button_text rather than the raw integer id.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
