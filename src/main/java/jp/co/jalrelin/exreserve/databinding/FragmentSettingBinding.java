/*
 * Holds the settings screen: a train delay button, a delay status text and an unavailable notice
 * text under a LinearLayout root. inflate reads fragment_setting and passes the root to bind,
 * which resolves the three views by IDs prefixed setting_ and stores them in final fields.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_setting.xml, in the shape the Android build generates. */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names drop the setting_ prefix of their IDs: this one is bound to
   * R.id.setting_train_delay_button.
   */
  @NonNull
  public final Button trainDelayButton;

  @NonNull
  public final TextView trainDelayStatusText;

  /**
   * Bound to R.id.setting_unavailable_text; it is required, so the layout must include it whether
   * or not it is shown.
   */
  @NonNull
  public final TextView unavailableText;

  private FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button trainDelayButton,
      @NonNull TextView trainDelayStatusText,
      @NonNull TextView unavailableText) {
    this.rootView = rootView;
    this.trainDelayButton = trainDelayButton;
    this.trainDelayStatusText = trainDelayStatusText;
    this.unavailableText = unavailableText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout, so fragment_setting's root element must be one; lookups
    // run in argument order, button first.
    return new FragmentSettingBinding((LinearLayout) rootView,
        required(rootView, R.id.setting_train_delay_button),
        required(rootView, R.id.setting_train_delay_status_text),
        required(rootView, R.id.setting_unavailable_text));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The error gives the missing ID in package:type/name form, so the message ends with the
      // ID's name, such as setting_unavailable_text.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
