/*
 * Inflates or wraps the fragment_non_reserved_seat_confirm layout, whose root is a ScrollView, and
 * exposes a warning TextView and two Buttons. Both inflate overloads lead to bind, which casts the
 * root, looks up each child through required and calls the private constructor. An instance
 * therefore always holds all three views, and the class keeps no other state.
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

/** View binding for res/layout/fragment_non_reserved_seat_confirm.xml, in the shape the Android build generates. */
public final class FragmentNonReservedSeatConfirmBinding implements ViewBinding {
  /**
   * Kept private and typed as ScrollView; callers reach it through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView nonReservedWarning;

  @NonNull
  public final Button nonReservedConfirmButton;

  @NonNull
  public final Button nonReservedSelectSeatButton;

  private FragmentNonReservedSeatConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView nonReservedWarning,
      @NonNull Button nonReservedConfirmButton,
      @NonNull Button nonReservedSelectSeatButton) {
    this.rootView = rootView;
    this.nonReservedWarning = nonReservedWarning;
    this.nonReservedConfirmButton = nonReservedConfirmButton;
    this.nonReservedSelectSeatButton = nonReservedSelectSeatButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNonReservedSeatConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNonReservedSeatConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent lends layout params but the inflater does not attach to it, so the returned view is
    // the layout's own ScrollView root.
    View root = inflater.inflate(R.layout.fragment_non_reserved_seat_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNonReservedSeatConfirmBinding bind(@NonNull View rootView) {
    // A root that is not a ScrollView fails the cast first. Otherwise the warning, confirm and
    // select-seat lookups follow in that order.
    return new FragmentNonReservedSeatConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.non_reserved_warning),
        required(rootView, R.id.non_reserved_confirm_button),
        required(rootView, R.id.non_reserved_select_seat_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName is called only on the failure path to build the message, so a successful
      // bind never touches the resources.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
