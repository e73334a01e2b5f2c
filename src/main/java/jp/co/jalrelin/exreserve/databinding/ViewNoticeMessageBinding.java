/*
 * Binds a LinearLayout holding two TextViews, resolving both ids in bind, so the inflate overloads
 * and a caller with an existing tree end up with the same kind of holder.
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

/** View binding for res/layout/view_notice_message.xml, in the shape the Android build generates. */
public final class ViewNoticeMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeMessageText;

  @NonNull
  public final TextView noticeMessageDetail;

  private ViewNoticeMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeMessageText,
      @NonNull TextView noticeMessageDetail) {
    this.rootView = rootView;
    this.noticeMessageText = noticeMessageText;
    this.noticeMessageDetail = noticeMessageDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout given to bind; the return type is narrowed from the
    // interface's View, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ViewNoticeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoticeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the real parent but false gives the root layout params matching that parent
    // while still returning the root itself.
    View root = inflater.inflate(R.layout.view_notice_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoticeMessageBinding bind(@NonNull View rootView) {
    // The cast is the first argument evaluated, so a root that is not a LinearLayout throws
    // ClassCastException before either id is searched.
    return new ViewNoticeMessageBinding((LinearLayout) rootView,
        required(rootView, R.id.notice_message_text),
        required(rootView, R.id.notice_message_detail));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Returns the first match in the root's subtree, so a second view with the same id deeper in
    // the layout is never reached.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
