/*
 * Binds the reserve-list layout, a LinearLayout root holding a TextView and a ListView. inflate
 * builds the tree and calls bind, which fetches both children by id via required; both views
 * therefore exist whenever a binding does.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_reserve_list.xml, in the shape the Android build generates. */
public final class FragmentReserveListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reserveListEmptyText;

  /**
   * Typed as ListView, so the view with id reserve_list must be a ListView or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ListView reserveList;

  private FragmentReserveListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reserveListEmptyText,
      @NonNull ListView reserveList) {
    this.rootView = rootView;
    this.reserveListEmptyText = reserveListEmptyText;
    this.reserveList = reserveList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the call returns the layout root; the parent, when given, only supplies
    // layout params until the addView below.
    View root = inflater.inflate(R.layout.fragment_reserve_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveListBinding bind(@NonNull View rootView) {
    // The empty-text lookup runs before the list lookup, so when both ids are missing the
    // exception names reserve_list_empty_text.
    return new FragmentReserveListBinding((LinearLayout) rootView,
        required(rootView, R.id.reserve_list_empty_text),
        required(rootView, R.id.reserve_list));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // NullPointerException is the type thrown for any absent required view, with its resource
      // name in the message.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
