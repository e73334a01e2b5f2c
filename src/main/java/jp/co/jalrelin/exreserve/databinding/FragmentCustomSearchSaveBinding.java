/*
 * Binds the custom-search save layout, whose root is a ScrollView, to an EditText for a name and a
 * save button. The inflate overloads create the tree and always finish in bind, and bind also
 * accepts a tree built elsewhere. bind looks up both children through required and passes them to
 * the private constructor. The binding neither reads nor checks the entered name; that is left to
 * callers.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_custom_search_save.xml, in the shape the Android build generates. */
public final class FragmentCustomSearchSaveBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The binding never reads this text, so an empty name is never rejected here.
   */
  @NonNull
  public final EditText customSearchSaveName;

  @NonNull
  public final Button customSearchSaveButton;

  /**
   * Private; bind reaches it only after both children are found.
   */
  private FragmentCustomSearchSaveBinding(@NonNull ScrollView rootView,
      @NonNull EditText customSearchSaveName,
      @NonNull Button customSearchSaveButton) {
    this.rootView = rootView;
    this.customSearchSaveName = customSearchSaveName;
    this.customSearchSaveButton = customSearchSaveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the root stays detached.
   */
  @NonNull
  public static FragmentCustomSearchSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomSearchSaveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is attached by the addView below, never by the inflater; that call needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_custom_search_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomSearchSaveBinding bind(@NonNull View rootView) {
    // A root that is not a ScrollView throws ClassCastException; custom_search_save_name is
    // checked before custom_search_save_button.
    return new FragmentCustomSearchSaveBinding((ScrollView) rootView,
        required(rootView, R.id.custom_search_save_name),
        required(rootView, R.id.custom_search_save_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Unchecked generic return: a save-button ID that resolves to a view that is not a Button
    // fails in bind, not here.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
