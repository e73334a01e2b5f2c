/*
 * Binds the busy-counter layout, whose root is a LinearLayout, to two text views and three buttons
 * held in public final fields. The inflate overloads build the tree and always finish in bind;
 * bind can also wrap an existing tree. bind resolves each child by ID through required, which
 * stops the whole bind with an exception if any child is absent. The finished binding is a fixed
 * set of references with no behaviour beyond getRoot.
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

/** View binding for res/layout/fragment_busy_counter.xml, in the shape the Android build generates. */
public final class FragmentBusyCounterBinding implements ViewBinding {
  /**
   * Hidden behind getRoot so callers reach the root only through the ViewBinding method, typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView waitingTimeText;

  @NonNull
  public final TextView availableDatesText;

  @NonNull
  public final Button withoutLoginButton;

  @NonNull
  public final Button withLoginButton;

  @NonNull
  public final Button loginButton;

  /**
   * Private, reached only from bind after every lookup has succeeded, so no field is ever null.
   */
  private FragmentBusyCounterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView waitingTimeText,
      @NonNull TextView availableDatesText,
      @NonNull Button withoutLoginButton,
      @NonNull Button withLoginButton,
      @NonNull Button loginButton) {
    this.rootView = rootView;
    this.waitingTimeText = waitingTimeText;
    this.availableDatesText = availableDatesText;
    this.withoutLoginButton = withoutLoginButton;
    this.withLoginButton = withLoginButton;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the inflated tree is returned unattached and
   * without parent-derived layout params.
   */
  @NonNull
  public static FragmentBusyCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBusyCounterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true the root is added below, so a
    // null parent with true fails at addView.
    View root = inflater.inflate(R.layout.fragment_busy_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBusyCounterBinding bind(@NonNull View rootView) {
    // The root must really be a LinearLayout or the cast throws; lookups run in argument order, so
    // waiting_time_text is checked first and is the one reported if several are missing.
    return new FragmentBusyCounterBinding((LinearLayout) rootView,
        required(rootView, R.id.busy_counter_waiting_time_text),
        required(rootView, R.id.busy_counter_available_dates_text),
        required(rootView, R.id.busy_counter_without_login_button),
        required(rootView, R.id.busy_counter_with_login_button),
        required(rootView, R.id.busy_counter_login_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // findChildViewById searches only below rootView, so a view with the same ID elsewhere in the
    // window is never picked up.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Reached only on failure; it turns the numeric ID into its resource name for the message,
      // of the form package:type/entry.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
