/*
 * Gives typed access to the children of the account screen's layout, whose root is a LinearLayout,
 * through five public fields: a text view, three buttons and a nested LinearLayout. Both inflate
 * overloads create the view tree and then call bind. Callers that already hold the tree can call
 * bind directly. bind looks up each child through required and passes them all to the private
 * constructor. The object only stores references; it attaches no listeners and keeps no other
 * state.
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

/** View binding for res/layout/fragment_account.xml, in the shape the Android build generates. */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, so the ViewBinding contract hands out the top of the tree
   * typed as its real root class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serviceNameText;

  @NonNull
  public final Button greenProgramButton;

  @NonNull
  public final Button ticketingQrButton;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final Button logoutButton;

  /**
   * Only bind calls this, so by the time it runs every argument has already passed the null check
   * in required.
   */
  private FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView serviceNameText,
      @NonNull Button greenProgramButton,
      @NonNull Button ticketingQrButton,
      @NonNull LinearLayout menuLayout,
      @NonNull Button logoutButton) {
    this.rootView = rootView;
    this.serviceNameText = serviceNameText;
    this.greenProgramButton = greenProgramButton;
    this.ticketingQrButton = ticketingQrButton;
    this.menuLayout = menuLayout;
    this.logoutButton = logoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent, so the root gets no parent-derived
   * layout params and stays detached.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so its LayoutParams type applies to the root's layout attributes;
    // attaching is left to the addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given root is not a LinearLayout; arguments are evaluated
    // left to right, so if several IDs are missing the exception names the first,
    // account_service_name_text before the rest.
    return new FragmentAccountBinding((LinearLayout) rootView,
        required(rootView, R.id.account_service_name_text),
        required(rootView, R.id.account_green_program_button),
        required(rootView, R.id.account_ticketing_qr_button),
        required(rootView, R.id.account_menu_layout),
        required(rootView, R.id.account_logout_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The generic result is an unchecked cast: a child of the wrong class fails with
    // ClassCastException only in bind, where it reaches a typed constructor parameter.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
