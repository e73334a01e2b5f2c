/*
 * Binds the layout for editing one Ex IC card entry: a ScrollView root with a number text, a
 * default-card check box and a save button. Either inflate overload builds the tree and bind
 * resolves the three views by id, failing with the id's name if one is absent. The binding links
 * none of the views to each other; saving the check box state is left to the code holding it.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ex_ic_card_edit_list.xml, in the shape the Android build generates. */
public final class FragmentExIcCardEditListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A TextView, so the number shown is display-only here and not edited through this field.
   */
  @NonNull
  public final TextView exIcCardEditNumber;

  /**
   * Its state is read through isChecked(); the binding does not tie it to the save button.
   */
  @NonNull
  public final CheckBox exIcCardEditDefaultCheck;

  /**
   * No click listener is set here, so pressing it does nothing until the owner attaches one.
   */
  @NonNull
  public final Button exIcCardEditSaveButton;

  private FragmentExIcCardEditListBinding(@NonNull ScrollView rootView,
      @NonNull TextView exIcCardEditNumber,
      @NonNull CheckBox exIcCardEditDefaultCheck,
      @NonNull Button exIcCardEditSaveButton) {
    this.rootView = rootView;
    this.exIcCardEditNumber = exIcCardEditNumber;
    this.exIcCardEditDefaultCheck = exIcCardEditDefaultCheck;
    this.exIcCardEditSaveButton = exIcCardEditSaveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExIcCardEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExIcCardEditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag returns the inflated ScrollView root, which bind casts, rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_ex_ic_card_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExIcCardEditListBinding bind(@NonNull View rootView) {
    // The root cast runs before the three lookups, which go number, check box, save button; the
    // first absent id is the one named.
    return new FragmentExIcCardEditListBinding((ScrollView) rootView,
        required(rootView, R.id.ex_ic_card_edit_number),
        required(rootView, R.id.ex_ic_card_edit_default_check),
        required(rootView, R.id.ex_ic_card_edit_save_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null result means no descendant of rootView has the id.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // Throwing here means a binding is never built with a null field, matching the fields'
      // non-null annotations.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
