/*
 * Wraps the custom-search list layout, whose root is a LinearLayout, and exposes a ListView and a
 * text view named as its empty-state text. Both inflate overloads end in bind, which can also be
 * called on an existing tree. bind resolves each child by ID through required before building the
 * binding. The binding does not link the two views: it never calls setEmptyView or toggles
 * visibility, so callers must do that.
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

/** View binding for res/layout/fragment_custom_search_list.xml, in the shape the Android build generates. */
public final class FragmentCustomSearchListBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView customSearchList;

  @NonNull
  public final TextView customSearchEmptyText;

  /**
   * Only bind calls this, with both lookups already successful.
   */
  private FragmentCustomSearchListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView customSearchList,
      @NonNull TextView customSearchEmptyText) {
    this.rootView = rootView;
    this.customSearchList = customSearchList;
    this.customSearchEmptyText = customSearchEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and returns the tree unattached.
   */
  @NonNull
  public static FragmentCustomSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params; a true attachToParent with a null parent
    // fails at the addView below.
    View root = inflater.inflate(R.layout.fragment_custom_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomSearchListBinding bind(@NonNull View rootView) {
    // The cast throws unless the root is a LinearLayout; custom_search_list is looked up first, so
    // it is the ID reported when both are missing.
    return new FragmentCustomSearchListBinding((LinearLayout) rootView,
        required(rootView, R.id.custom_search_list),
        required(rootView, R.id.custom_search_empty_text));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    // A null result means the layout does not hold the ID, and the binding refuses to continue
    // without it.
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
