/*
 * Binds the error screen: a ScrollView root holding title, message, detail and link texts and one
 * button. Either inflate overload builds the tree, and bind casts the root and looks up all five
 * views by id, stopping at the first that is absent. The binding fills no text and sets no
 * listeners; it only gives typed references for other code to use.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_error.xml, in the shape the Android build generates. */
public final class FragmentErrorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView errorDetail;

  /**
   * A TextView, not a button; the binding sets no click or link handling on it.
   */
  @NonNull
  public final TextView errorLink;

  /**
   * The only button on the screen; no listener is attached here.
   */
  @NonNull
  public final Button errorButton;

  private FragmentErrorBinding(@NonNull ScrollView rootView,
      @NonNull TextView errorTitle,
      @NonNull TextView errorMessage,
      @NonNull TextView errorDetail,
      @NonNull TextView errorLink,
      @NonNull Button errorButton) {
    this.rootView = rootView;
    this.errorTitle = errorTitle;
    this.errorMessage = errorMessage;
    this.errorDetail = errorDetail;
    this.errorLink = errorLink;
    this.errorButton = errorButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the ScrollView root, which bind needs, while parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_error, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since the true flag leads straight to addView on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorBinding bind(@NonNull View rootView) {
    // Lookups run title, message, detail, link, button; for example, if only error_link is absent,
    // the first three succeed and the exception names error_link.
    return new FragmentErrorBinding((ScrollView) rootView,
        required(rootView, R.id.error_title),
        required(rootView, R.id.error_message),
        required(rootView, R.id.error_detail),
        required(rootView, R.id.error_link),
        required(rootView, R.id.error_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Only views below rootView are searched, so the root itself is never matched.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // The caller's parameter type decides the cast, so a widget of another type under one of these
    // ids fails in bind with ClassCastException.
    return view;
  }
}
