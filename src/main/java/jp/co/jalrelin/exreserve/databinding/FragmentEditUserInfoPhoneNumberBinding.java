/*
 * Binds the phone number edit layout, a LinearLayout root with one phone number input and a
 * register button. Either inflate overload builds the tree and bind finds both views by id,
 * throwing with the missing id's name if either is absent. The binding only holds references;
 * reading the number and reacting to the button belong to the code that uses it.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_edit_user_info_phone_number.xml, in the shape the Android build generates. */
public final class FragmentEditUserInfoPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An EditText, so the entered number is read through getText(); the binding applies no input
   * type or format rule of its own.
   */
  @NonNull
  public final EditText phoneNumberText;

  /**
   * Found by the unprefixed id register_button, distinct from edit_user_info_register_button in
   * FragmentEditUserInfoBinding, and scoped to this root.
   */
  @NonNull
  public final Button registerButton;

  private FragmentEditUserInfoPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull EditText phoneNumberText,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.phoneNumberText = phoneNumberText;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserInfoPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserInfoPhoneNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag returns the inflated root for bind, and a non-null parent still supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_edit_user_info_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserInfoPhoneNumberBinding bind(@NonNull View rootView) {
    // The LinearLayout cast runs first, then phone_number_text is looked up before
    // register_button, so if both are absent the error names phone_number_text.
    return new FragmentEditUserInfoPhoneNumberBinding((LinearLayout) rootView,
        required(rootView, R.id.phone_number_text),
        required(rootView, R.id.register_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Returns null when no descendant carries the id, which the next lines report.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The resource name, of the form package:id/entry, identifies which of the two ids failed.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
