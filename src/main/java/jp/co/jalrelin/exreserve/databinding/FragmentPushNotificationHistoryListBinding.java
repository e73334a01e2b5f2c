/*
 * Binds the push notification history list layout to its empty-state text and list container under
 * a LinearLayout root. inflate produces the tree and calls bind, which finds both views by their
 * prefixed IDs and stores them through the private constructor in final fields.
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

/** View binding for res/layout/fragment_push_notification_history_list.xml, in the shape the Android build generates. */
public final class FragmentPushNotificationHistoryListBinding implements ViewBinding {
  /**
   * This is the root bind cast to LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  /**
   * Held as a LinearLayout, so callers can add child views into it.
   */
  @NonNull
  public final LinearLayout historyListLayout;

  /**
   * The two views come from IDs prefixed with push_notification_history_, which the field names
   * leave out.
   */
  private FragmentPushNotificationHistoryListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyText,
      @NonNull LinearLayout historyListLayout) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.historyListLayout = historyListLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushNotificationHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushNotificationHistoryListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment waits for the check below, so the parent only lends layout params here.
    View root = inflater.inflate(R.layout.fragment_push_notification_history_list, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushNotificationHistoryListBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException at this cast.
    return new FragmentPushNotificationHistoryListBinding((LinearLayout) rootView,
        required(rootView, R.id.push_notification_history_empty_text),
        required(rootView, R.id.push_notification_history_list_layout));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The resource name is looked up so the error identifies the missing view.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
