/*
 * Inflates the train delay notification settings layout and keeps its LinearLayout root and seven
 * child views in final fields: three SwitchCompat toggles, two Spinners, a TextView and a Button.
 * Both inflate overloads end in bind. bind casts the root and looks up each child by ID in the
 * order of the constructor's parameters. The first ID that is missing stops binding with a
 * NullPointerException that names it. The binding holds no state beyond these view references.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_setting_notification_train_delay.xml, in the shape the Android build generates. */
public final class FragmentSettingNotificationTrainDelayBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the inflated root to LinearLayout before it looks up any
   * child, so a layout whose top element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat enabledSwitch;

  @NonNull
  public final SwitchCompat noticeSwitch;

  @NonNull
  public final Spinner minTimeSpinner;

  @NonNull
  public final Spinner noticeTimingSpinner;

  @NonNull
  public final SwitchCompat pushSwitch;

  @NonNull
  public final TextView guidanceText;

  @NonNull
  public final Button saveButton;

  /**
   * Private, so instances come only from bind. The constructor stores the references unchecked,
   * because bind has already rejected any missing view.
   */
  private FragmentSettingNotificationTrainDelayBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat enabledSwitch,
      @NonNull SwitchCompat noticeSwitch,
      @NonNull Spinner minTimeSpinner,
      @NonNull Spinner noticeTimingSpinner,
      @NonNull SwitchCompat pushSwitch,
      @NonNull TextView guidanceText,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.enabledSwitch = enabledSwitch;
    this.noticeSwitch = noticeSwitch;
    this.minTimeSpinner = minTimeSpinner;
    this.noticeTimingSpinner = noticeTimingSpinner;
    this.pushSwitch = pushSwitch;
    this.guidanceText = guidanceText;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingNotificationTrainDelayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingNotificationTrainDelayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the root gets layout params made for that container. Attaching stays
    // false here and is done by hand below, so the view is added exactly once. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_setting_notification_train_delay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingNotificationTrainDelayBinding bind(@NonNull View rootView) {
    // Java evaluates the arguments left to right. Example: if the layout lacks
    // train_delay_min_time_spinner, both switch lookups succeed, the third call throws, and the
    // IDs after it are never checked.
    return new FragmentSettingNotificationTrainDelayBinding((LinearLayout) rootView,
        required(rootView, R.id.train_delay_enabled_switch),
        required(rootView, R.id.train_delay_notice_switch),
        required(rootView, R.id.train_delay_min_time_spinner),
        required(rootView, R.id.train_delay_notice_timing_spinner),
        required(rootView, R.id.train_delay_push_switch),
        required(rootView, R.id.train_delay_guidance_text),
        required(rootView, R.id.train_delay_save_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // T is inferred from the constructor parameter the result is passed to. A view of the wrong
    // class under a valid ID therefore fails as a ClassCastException at the call in bind, not
    // here.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The name is only looked up on this failure path. It has the package:id/entry form, so the
      // message names the exact layout ID that is absent.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
