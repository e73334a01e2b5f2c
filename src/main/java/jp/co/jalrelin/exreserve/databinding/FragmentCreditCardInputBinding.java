/*
 * Gives typed access to the credit-card input layout, whose root is a LinearLayout. It exposes
 * four EditTexts, for card number, expiry month, expiry year and holder name, and two buttons.
 * Both inflate overloads lead to bind, and bind can also be called on an existing tree. bind
 * collects every child through required, so one missing ID makes the whole bind fail. The binding
 * stores references only and does not read or check what is typed into the fields.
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

/** View binding for res/layout/fragment_credit_card_input.xml, in the shape the Android build generates. */
public final class FragmentCreditCardInputBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText cardNumberText;

  @NonNull
  public final EditText expiryMonthText;

  @NonNull
  public final EditText expiryYearText;

  @NonNull
  public final EditText cardholderNameText;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final Button nextButton;

  /**
   * Only bind reaches this, with all six children already found.
   */
  private FragmentCreditCardInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText cardNumberText,
      @NonNull EditText expiryMonthText,
      @NonNull EditText expiryYearText,
      @NonNull EditText cardholderNameText,
      @NonNull Button scanButton,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.cardNumberText = cardNumberText;
    this.expiryMonthText = expiryMonthText;
    this.expiryYearText = expiryYearText;
    this.cardholderNameText = cardholderNameText;
    this.scanButton = scanButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and leaves the tree detached.
   */
  @NonNull
  public static FragmentCreditCardInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditCardInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the addView below, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_credit_card_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditCardInputBinding bind(@NonNull View rootView) {
    // card_number_text and next_button are ID names the notice layout uses too; each lookup
    // searches only below this root, so the names do not clash. The IDs are checked in argument
    // order, and the first missing one is the one reported.
    return new FragmentCreditCardInputBinding((LinearLayout) rootView,
        required(rootView, R.id.card_number_text),
        required(rootView, R.id.expiry_month_text),
        required(rootView, R.id.expiry_year_text),
        required(rootView, R.id.cardholder_name_text),
        required(rootView, R.id.scan_button),
        required(rootView, R.id.next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Because T is inferred, a child of the wrong class, such as a plain TextView at
    // expiry_month_text, throws ClassCastException in bind, not here.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
