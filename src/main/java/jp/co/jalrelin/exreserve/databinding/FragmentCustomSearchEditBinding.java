/*
 * Binds the custom-search edit layout, whose root is a LinearLayout, to a ListView and a delete
 * button held in public fields. The inflate overloads create the tree and always end in bind; bind
 * can also wrap a tree inflated elsewhere. bind looks up both children through required and stops
 * with an exception if either is absent. The binding sets no adapter and no listener on the list.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_custom_search_edit.xml, in the shape the Android build generates. */
public final class FragmentCustomSearchEditBinding implements ViewBinding {
  /**
   * Returned only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds only the reference; any adapter and its rows belong to the caller.
   */
  @NonNull
  public final ListView customSearchEditList;

  @NonNull
  public final Button customSearchDeleteButton;

  /**
   * Private; bind calls it only with two children it has already found.
   */
  private FragmentCustomSearchEditBinding(@NonNull LinearLayout rootView,
      @NonNull ListView customSearchEditList,
      @NonNull Button customSearchDeleteButton) {
    this.rootView = rootView;
    this.customSearchEditList = customSearchEditList;
    this.customSearchDeleteButton = customSearchDeleteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached inflate with no parent.
   */
  @NonNull
  public static FragmentCustomSearchEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomSearchEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the addView below handles it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_custom_search_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomSearchEditBinding bind(@NonNull View rootView) {
    // The root cast throws for any class other than LinearLayout; the list ID is checked before
    // the button ID, so if both are missing only custom_search_edit_list is reported.
    return new FragmentCustomSearchEditBinding((LinearLayout) rootView,
        required(rootView, R.id.custom_search_edit_list),
        required(rootView, R.id.custom_search_delete_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The search covers only this root's descendants; a view of the wrong class fails later in
    // bind, where it meets the typed parameter.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
