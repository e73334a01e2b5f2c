/*
 * Binds the LinearLayout of R.layout.fragment_unregister_mail_input to three address fields, each
 * paired with a check box, plus a register Button. inflate builds the tree and calls bind. bind
 * finds the seven children by ID in the order address 1, check 1, address 2 and so on, then passes
 * them to the private constructor. The numbered fields are separate views with separate IDs;
 * nothing here ties an address to its check box beyond naming and argument position.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_unregister_mail_input.xml, in the shape the Android build generates. */
public final class FragmentUnregisterMailInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The EditText in the tree itself, so text read here is whatever is currently entered in the
   * first address field.
   */
  @NonNull
  public final EditText mailAddress1Text;

  @NonNull
  public final CheckBox mailSimple1Check;

  @NonNull
  public final EditText mailAddress2Text;

  @NonNull
  public final CheckBox mailSimple2Check;

  @NonNull
  public final EditText mailAddress3Text;

  @NonNull
  public final CheckBox mailSimple3Check;

  @NonNull
  public final Button registerButton;

  /**
   * Parameters alternate EditText and CheckBox; bind must keep the same order, since swapping two
   * would make required infer the wrong class and fail with ClassCastException.
   */
  private FragmentUnregisterMailInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText mailAddress1Text,
      @NonNull CheckBox mailSimple1Check,
      @NonNull EditText mailAddress2Text,
      @NonNull CheckBox mailSimple2Check,
      @NonNull EditText mailAddress3Text,
      @NonNull CheckBox mailSimple3Check,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.mailAddress1Text = mailAddress1Text;
    this.mailSimple1Check = mailSimple1Check;
    this.mailAddress2Text = mailAddress2Text;
    this.mailSimple2Check = mailSimple2Check;
    this.mailAddress3Text = mailAddress3Text;
    this.mailSimple3Check = mailSimple3Check;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnregisterMailInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnregisterMailInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the next step so that root is always this layout's root view and never
    // parent.
    View root = inflater.inflate(R.layout.fragment_unregister_mail_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnregisterMailInputBinding bind(@NonNull View rootView) {
    // With seven lookups, a layout lacking, say, mail_simple3_check fails on the sixth after the
    // first five have been found.
    return new FragmentUnregisterMailInputBinding((LinearLayout) rootView,
        required(rootView, R.id.mail_address1_text),
        required(rootView, R.id.mail_simple1_check),
        required(rootView, R.id.mail_address2_text),
        required(rootView, R.id.mail_simple2_check),
        required(rootView, R.id.mail_address3_text),
        required(rootView, R.id.mail_simple3_check),
        required(rootView, R.id.register_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
