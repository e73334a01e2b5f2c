/*
 * Inflates or wraps the fragment_notification_train_delay_guidance layout and exposes its
 * LinearLayout root and one TextView. inflate hands the new tree to bind, which looks up the
 * single child through required and builds the binding with the private constructor.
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

/** View binding for res/layout/fragment_notification_train_delay_guidance.xml, in the shape the Android build generates. */
public final class FragmentNotificationTrainDelayGuidanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to the id train_delay_guidance_message_text, whose name differs from this field's.
   */
  @NonNull
  public final TextView guidanceMessageText;

  private FragmentNotificationTrainDelayGuidanceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guidanceMessageText) {
    this.rootView = rootView;
    this.guidanceMessageText = guidanceMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationTrainDelayGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationTrainDelayGuidanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_notification_train_delay_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationTrainDelayGuidanceBinding bind(@NonNull View rootView) {
    // The only lookup is for train_delay_guidance_message_text, and if the root is not a
    // LinearLayout the cast fails before it.
    return new FragmentNotificationTrainDelayGuidanceBinding((LinearLayout) rootView,
        required(rootView, R.id.train_delay_guidance_message_text));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A layout that lacks the id yields null here and an exception below, never a binding with a
    // null field.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
