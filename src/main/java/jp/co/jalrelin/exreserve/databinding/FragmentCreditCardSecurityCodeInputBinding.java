/*
 * Gives typed access to the security-code input layout, whose root is a ScrollView. It exposes
 * seven children: text views for card number, expiry date and charge amount, an EditText for the
 * code, a text view named as a notice link, a CheckBox and a pay button. Both inflate overloads
 * create the tree and call bind, and bind can wrap an existing tree. bind resolves every child
 * through required before the private constructor runs, so a binding never exists with only some
 * of its fields. The binding keeps no state about the entered code or the checkbox, which callers
 * read from the views themselves.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_credit_card_security_code_input.xml, in the shape the Android build generates. */
public final class FragmentCreditCardSecurityCodeInputBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ScrollView; callers get the scrolling container, not the content
   * inside it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView securityCodeCardNumber;

  @NonNull
  public final TextView securityCodeExpiryDate;

  @NonNull
  public final TextView securityCodeChargeAmount;

  /**
   * The only editable field in this layout; its text stays inside the EditText, and the binding
   * never copies it.
   */
  @NonNull
  public final EditText securityCodeInput;

  /**
   * Typed as a plain TextView; any link behaviour comes from the layout or from the caller, not
   * from this binding.
   */
  @NonNull
  public final TextView securityCodeNoticeLink;

  /**
   * Held as a CheckBox, so callers can read isChecked without a cast.
   */
  @NonNull
  public final CheckBox securityCodeConfirmCheck;

  @NonNull
  public final Button securityCodePayButton;

  /**
   * Private; bind calls it only once all seven children have been found, so every final field is
   * non-null.
   */
  private FragmentCreditCardSecurityCodeInputBinding(@NonNull ScrollView rootView,
      @NonNull TextView securityCodeCardNumber,
      @NonNull TextView securityCodeExpiryDate,
      @NonNull TextView securityCodeChargeAmount,
      @NonNull EditText securityCodeInput,
      @NonNull TextView securityCodeNoticeLink,
      @NonNull CheckBox securityCodeConfirmCheck,
      @NonNull Button securityCodePayButton) {
    this.rootView = rootView;
    this.securityCodeCardNumber = securityCodeCardNumber;
    this.securityCodeExpiryDate = securityCodeExpiryDate;
    this.securityCodeChargeAmount = securityCodeChargeAmount;
    this.securityCodeInput = securityCodeInput;
    this.securityCodeNoticeLink = securityCodeNoticeLink;
    this.securityCodeConfirmCheck = securityCodeConfirmCheck;
    this.securityCodePayButton = securityCodePayButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the tree detached.
   */
  @NonNull
  public static FragmentCreditCardSecurityCodeInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditCardSecurityCodeInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is never delegated to the inflater; when attachToParent is true the addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_credit_card_security_code_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditCardSecurityCodeInputBinding bind(@NonNull View rootView) {
    // A root that is not a ScrollView throws ClassCastException first; the seven IDs are then
    // checked in argument order, so with security_code_card_number and security_code_pay_button
    // both missing the exception names security_code_card_number.
    return new FragmentCreditCardSecurityCodeInputBinding((ScrollView) rootView,
        required(rootView, R.id.security_code_card_number),
        required(rootView, R.id.security_code_expiry_date),
        required(rootView, R.id.security_code_charge_amount),
        required(rootView, R.id.security_code_input),
        required(rootView, R.id.security_code_notice_link),
        required(rootView, R.id.security_code_confirm_check),
        required(rootView, R.id.security_code_pay_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The generic return is unchecked, so a view of the wrong class at security_code_confirm_check
    // fails only when bind passes it to the CheckBox parameter.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Runs only on failure, to put a readable resource name in place of the numeric ID in the
      // message.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
