/*
 * Binds a LinearLayout holding two TextViews found by id in bind; the two inflate overloads differ
 * only in whether a parent shapes the root's layout params and then receives it.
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

/** View binding for res/layout/view_reserve_linl_item.xml, in the shape the Android build generates. */
public final class ViewReserveLinlItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reserveLinkItemTitle;

  @NonNull
  public final TextView reserveLinkItemDescription;

  /**
   * Both parameters are TextView, so only the argument order in bind decides which view becomes
   * reserveLinkItemTitle and which reserveLinkItemDescription.
   */
  private ViewReserveLinlItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reserveLinkItemTitle,
      @NonNull TextView reserveLinkItemDescription) {
    this.rootView = rootView;
    this.reserveLinkItemTitle = reserveLinkItemTitle;
    this.reserveLinkItemDescription = reserveLinkItemDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReserveLinlItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from its layout_ attributes until a
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReserveLinlItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; with true the inflater would
    // return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.view_reserve_linl_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReserveLinlItemBinding bind(@NonNull View rootView) {
    // The title is looked up before the description, so when both ids are absent the exception
    // names reserve_link_item_title.
    return new ViewReserveLinlItemBinding((LinearLayout) rootView,
        required(rootView, R.id.reserve_link_item_title),
        required(rootView, R.id.reserve_link_item_description));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Looks only below rootView, so an id given to the root element itself is not found.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
