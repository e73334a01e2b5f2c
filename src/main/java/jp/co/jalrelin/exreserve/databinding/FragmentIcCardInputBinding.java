/*
 * Inflates or wraps the fragment_ic_card_input layout and holds its LinearLayout root and nine
 * children, among them a NestedScrollView, two AppCompatEditText fields, a CheckBox and an
 * IconButton. Control goes from inflate to bind, then to required for each id, then to the private
 * constructor. Every field is final, so the set of views is fixed once the binding is built. A
 * caller that already has the view tree can skip inflate and call bind directly.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;
import jp.co.jalrelin.exreserve.view.IconButton;

/** View binding for res/layout/fragment_ic_card_input.xml, in the shape the Android build generates. */
public final class FragmentIcCardInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView icCardScroll;

  @NonNull
  public final TextView icCardDescriptionText;

  @NonNull
  public final ImageView icCardInputDescription;

  @NonNull
  public final AppCompatEditText icCardInputNumberText;

  /**
   * IconButton comes from this app's view package; required only needs it to extend View.
   */
  @NonNull
  public final IconButton scanIcCardButton;

  @NonNull
  public final CheckBox icCardInputCheck;

  @NonNull
  public final LinearLayout icCardInputNameLayout;

  @NonNull
  public final AppCompatEditText icCardInputNameText;

  @NonNull
  public final Button icCardInputButton;

  private FragmentIcCardInputBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView icCardScroll,
      @NonNull TextView icCardDescriptionText,
      @NonNull ImageView icCardInputDescription,
      @NonNull AppCompatEditText icCardInputNumberText,
      @NonNull IconButton scanIcCardButton,
      @NonNull CheckBox icCardInputCheck,
      @NonNull LinearLayout icCardInputNameLayout,
      @NonNull AppCompatEditText icCardInputNameText,
      @NonNull Button icCardInputButton) {
    this.rootView = rootView;
    this.icCardScroll = icCardScroll;
    this.icCardDescriptionText = icCardDescriptionText;
    this.icCardInputDescription = icCardInputDescription;
    this.icCardInputNumberText = icCardInputNumberText;
    this.scanIcCardButton = scanIcCardButton;
    this.icCardInputCheck = icCardInputCheck;
    this.icCardInputNameLayout = icCardInputNameLayout;
    this.icCardInputNameText = icCardInputNameText;
    this.icCardInputButton = icCardInputButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIcCardInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIcCardInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, if non-null, supplies layout params for the root. attachToRoot stays false so the
    // call returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_ic_card_input, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIcCardInputBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, from ic_card_scroll to ic_card_input_button, and stop at the
    // first missing id, whose name is then reported.
    return new FragmentIcCardInputBinding((LinearLayout) rootView,
        required(rootView, R.id.ic_card_scroll),
        required(rootView, R.id.ic_card_description_text),
        required(rootView, R.id.ic_card_input_description),
        required(rootView, R.id.ic_card_input_number_text),
        required(rootView, R.id.scan_ic_card_button),
        required(rootView, R.id.ic_card_input_check),
        required(rootView, R.id.ic_card_input_name_layout),
        required(rootView, R.id.ic_card_input_name_text),
        required(rootView, R.id.ic_card_input_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the int id into a readable name of the form package:id/entry for the
      // message. It throws Resources.NotFoundException instead if the id is unknown to these
      // resources.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
