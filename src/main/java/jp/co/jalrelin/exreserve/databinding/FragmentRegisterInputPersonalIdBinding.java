/*
 * Produces a binding for the fragment_register_input_personal_id layout with a LinearLayout root,
 * five EditTexts and one Button. inflate builds the tree and delegates to bind. bind looks up each
 * child by id with required and stores them through the private constructor. Field values never
 * change after construction, and nothing here reads or validates what is typed into the fields.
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

/** View binding for res/layout/fragment_register_input_personal_id.xml, in the shape the Android build generates. */
public final class FragmentRegisterInputPersonalIdBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the layout root to LinearLayout, so any other root type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText cardNumberText;

  /**
   * birthYearText, birthMonthText and birthDayText are three separate EditTexts. Only the ids in
   * bind decide which one receives which part of the date.
   */
  @NonNull
  public final EditText birthYearText;

  @NonNull
  public final EditText birthMonthText;

  @NonNull
  public final EditText birthDayText;

  @NonNull
  public final EditText phoneNumberText;

  @NonNull
  public final Button nextButton;

  private FragmentRegisterInputPersonalIdBinding(@NonNull LinearLayout rootView,
      @NonNull EditText cardNumberText,
      @NonNull EditText birthYearText,
      @NonNull EditText birthMonthText,
      @NonNull EditText birthDayText,
      @NonNull EditText phoneNumberText,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.cardNumberText = cardNumberText;
    this.birthYearText = birthYearText;
    this.birthMonthText = birthMonthText;
    this.birthDayText = birthDayText;
    this.phoneNumberText = phoneNumberText;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterInputPersonalIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is not attached and gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterInputPersonalIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so the same code path serves both flag values. When the flag is
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_register_input_personal_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterInputPersonalIdBinding bind(@NonNull View rootView) {
    // All five EditTexts share a type, so a reordered lookup would bind, for example,
    // birth_month_text into birthYearText without any error. Lookups run top to bottom and the
    // first missing id is reported.
    return new FragmentRegisterInputPersonalIdBinding((LinearLayout) rootView,
        required(rootView, R.id.card_number_text),
        required(rootView, R.id.birth_year_text),
        required(rootView, R.id.birth_month_text),
        required(rootView, R.id.birth_day_text),
        required(rootView, R.id.phone_number_text),
        required(rootView, R.id.next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // next_button is a generic id; the lookup stays within this root, so same-named ids in other
    // layouts do not interfere.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
