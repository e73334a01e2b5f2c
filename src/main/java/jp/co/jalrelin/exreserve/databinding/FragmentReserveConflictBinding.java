/*
 * Binds the reserve-conflict layout, a ScrollView root over four TextViews and one Button. Each
 * inflate overload builds the tree and ends in bind, which fetches the five children by id through
 * required and passes them to the private constructor; a layout lacking any of them, or with a
 * different root type, never yields a binding.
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

/** View binding for res/layout/fragment_reserve_conflict.xml, in the shape the Android build generates. */
public final class FragmentReserveConflictBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView reserveConflictProduct;

  @NonNull
  public final TextView reserveConflictMessages;

  @NonNull
  public final TextView reserveConflictOthers;

  @NonNull
  public final TextView reserveConflictNonReserved;

  @NonNull
  public final Button reserveConflictConfirmButton;

  /**
   * Only bind calls this, so the argument order there must match this parameter order for each
   * view to land in its own field.
   */
  private FragmentReserveConflictBinding(@NonNull ScrollView rootView,
      @NonNull TextView reserveConflictProduct,
      @NonNull TextView reserveConflictMessages,
      @NonNull TextView reserveConflictOthers,
      @NonNull TextView reserveConflictNonReserved,
      @NonNull Button reserveConflictConfirmButton) {
    this.rootView = rootView;
    this.reserveConflictProduct = reserveConflictProduct;
    this.reserveConflictMessages = reserveConflictMessages;
    this.reserveConflictOthers = reserveConflictOthers;
    this.reserveConflictNonReserved = reserveConflictNonReserved;
    this.reserveConflictConfirmButton = reserveConflictConfirmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveConflictBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root carries no layout params generated from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveConflictBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reserve_conflict, parent, false);
    if (attachToParent) {
      // Manual attach after a detached inflate; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveConflictBinding bind(@NonNull View rootView) {
    // The five lookups run in order, so a layout missing both reserve_conflict_others and the
    // confirm button reports only reserve_conflict_others.
    return new FragmentReserveConflictBinding((ScrollView) rootView,
        required(rootView, R.id.reserve_conflict_product),
        required(rootView, R.id.reserve_conflict_messages),
        required(rootView, R.id.reserve_conflict_others),
        required(rootView, R.id.reserve_conflict_non_reserved),
        required(rootView, R.id.reserve_conflict_confirm_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Name resolution happens only on this failure path, to build a readable message.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
