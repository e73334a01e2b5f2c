/*
 * Binds the member information edit form: a ScrollView root with a status text, twenty text
 * inputs, four check boxes and five buttons, thirty views in all. Either inflate overload builds
 * the tree and passes its root to bind, which resolves every view by an id prefixed
 * edit_user_info_ and hands them to the private constructor in one fixed order. The ids are tied
 * to the fields only by position, so the field list, the constructor parameters and the lookups in
 * bind must stay in the same order.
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

/** View binding for res/layout/fragment_edit_user_info.xml (会員情報変更の入力欄), in the shape the Android build generates. */
public final class FragmentEditUserInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only plain TextView in the form; the twenty text inputs are EditText.
   */
  @NonNull
  public final TextView statusText;

  /**
   * name, nameKana and nameAlphabet are three independent EditText views, each read on its own
   * through getText().
   */
  @NonNull
  public final EditText name;

  @NonNull
  public final EditText nameKana;

  @NonNull
  public final EditText nameAlphabet;

  /**
   * One of four CheckBox fields, each read through isChecked(); the binding does not link any of
   * them to another.
   */
  @NonNull
  public final CheckBox maleCheck;

  /**
   * A free EditText; this binding does no date parsing or validation of what is typed.
   */
  @NonNull
  public final EditText birthday;

  @NonNull
  public final EditText occupation;

  @NonNull
  public final EditText postCode;

  /**
   * The binding sets no click listener on this or any other button, so the owning code must attach
   * one for the button to act.
   */
  @NonNull
  public final Button postCodeButton;

  @NonNull
  public final EditText prefecture;

  @NonNull
  public final EditText address1;

  @NonNull
  public final EditText address2;

  /**
   * A separate CheckBox from maleCheck; the two are bound to different ids and hold their own
   * checked state.
   */
  @NonNull
  public final CheckBox overseasCheck;

  @NonNull
  public final EditText homePhone;

  @NonNull
  public final EditText mobilePhone;

  @NonNull
  public final EditText officePhone;

  @NonNull
  public final EditText officeName;

  @NonNull
  public final EditText seatType;

  @NonNull
  public final EditText cardType;

  @NonNull
  public final EditText emergencyName;

  @NonNull
  public final EditText emergencyPhone;

  @NonNull
  public final EditText company;

  @NonNull
  public final EditText department;

  @NonNull
  public final EditText workPhone;

  @NonNull
  public final CheckBox mailMagazineCheck;

  @NonNull
  public final CheckBox noticeCheck;

  /**
   * creditCardButton, icCardButton and exIcCardListButton are three distinct buttons bound to
   * three ids, with no listener set here.
   */
  @NonNull
  public final Button creditCardButton;

  @NonNull
  public final Button icCardButton;

  @NonNull
  public final Button exIcCardListButton;

  /**
   * Resolved last, so it is checked only after all twenty-nine other lookups succeed.
   */
  @NonNull
  public final Button registerButton;

  /**
   * Parameters arrive by position from bind; because many share the type EditText, swapping two
   * lookups of that type would still compile and bind the wrong view, so this list and the calls
   * in bind must keep the same order.
   */
  private FragmentEditUserInfoBinding(@NonNull ScrollView rootView,
      @NonNull TextView statusText,
      @NonNull EditText name,
      @NonNull EditText nameKana,
      @NonNull EditText nameAlphabet,
      @NonNull CheckBox maleCheck,
      @NonNull EditText birthday,
      @NonNull EditText occupation,
      @NonNull EditText postCode,
      @NonNull Button postCodeButton,
      @NonNull EditText prefecture,
      @NonNull EditText address1,
      @NonNull EditText address2,
      @NonNull CheckBox overseasCheck,
      @NonNull EditText homePhone,
      @NonNull EditText mobilePhone,
      @NonNull EditText officePhone,
      @NonNull EditText officeName,
      @NonNull EditText seatType,
      @NonNull EditText cardType,
      @NonNull EditText emergencyName,
      @NonNull EditText emergencyPhone,
      @NonNull EditText company,
      @NonNull EditText department,
      @NonNull EditText workPhone,
      @NonNull CheckBox mailMagazineCheck,
      @NonNull CheckBox noticeCheck,
      @NonNull Button creditCardButton,
      @NonNull Button icCardButton,
      @NonNull Button exIcCardListButton,
      @NonNull Button registerButton) {
    // Only stores the references; nothing is read from or set on the views here.
    this.rootView = rootView;
    this.statusText = statusText;
    this.name = name;
    this.nameKana = nameKana;
    this.nameAlphabet = nameAlphabet;
    this.maleCheck = maleCheck;
    this.birthday = birthday;
    this.occupation = occupation;
    this.postCode = postCode;
    this.postCodeButton = postCodeButton;
    this.prefecture = prefecture;
    this.address1 = address1;
    this.address2 = address2;
    this.overseasCheck = overseasCheck;
    this.homePhone = homePhone;
    this.mobilePhone = mobilePhone;
    this.officePhone = officePhone;
    this.officeName = officeName;
    this.seatType = seatType;
    this.cardType = cardType;
    this.emergencyName = emergencyName;
    this.emergencyPhone = emergencyPhone;
    this.company = company;
    this.department = department;
    this.workPhone = workPhone;
    this.mailMagazineCheck = mailMagazineCheck;
    this.noticeCheck = noticeCheck;
    this.creditCardButton = creditCardButton;
    this.icCardButton = icCardButton;
    this.exIcCardListButton = exIcCardListButton;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the ScrollView root has no container layout parameters until something adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the ScrollView root itself, which bind requires, rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserInfoBinding bind(@NonNull View rootView) {
    // The root cast runs first, then the thirty lookups run top to bottom; for example, if
    // edit_user_info_prefecture is the first absent id, the nine lookups before it succeed and the
    // exception names prefecture.
    return new FragmentEditUserInfoBinding((ScrollView) rootView,
        required(rootView, R.id.edit_user_info_status_text),
        required(rootView, R.id.edit_user_info_name),
        required(rootView, R.id.edit_user_info_name_kana),
        required(rootView, R.id.edit_user_info_name_alphabet),
        required(rootView, R.id.edit_user_info_male_check),
        required(rootView, R.id.edit_user_info_birthday),
        required(rootView, R.id.edit_user_info_occupation),
        required(rootView, R.id.edit_user_info_post_code),
        required(rootView, R.id.edit_user_info_post_code_button),
        required(rootView, R.id.edit_user_info_prefecture),
        required(rootView, R.id.edit_user_info_address1),
        required(rootView, R.id.edit_user_info_address2),
        required(rootView, R.id.edit_user_info_overseas_check),
        required(rootView, R.id.edit_user_info_home_phone),
        required(rootView, R.id.edit_user_info_mobile_phone),
        required(rootView, R.id.edit_user_info_office_phone),
        required(rootView, R.id.edit_user_info_office_name),
        required(rootView, R.id.edit_user_info_seat_type),
        required(rootView, R.id.edit_user_info_card_type),
        required(rootView, R.id.edit_user_info_emergency_name),
        required(rootView, R.id.edit_user_info_emergency_phone),
        required(rootView, R.id.edit_user_info_company),
        required(rootView, R.id.edit_user_info_department),
        required(rootView, R.id.edit_user_info_work_phone),
        required(rootView, R.id.edit_user_info_mail_magazine_check),
        required(rootView, R.id.edit_user_info_notice_check),
        required(rootView, R.id.edit_user_info_credit_card_button),
        required(rootView, R.id.edit_user_info_ic_card_button),
        required(rootView, R.id.edit_user_info_ex_ic_card_list_button),
        required(rootView, R.id.edit_user_info_register_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The search covers only descendants of rootView, so the ids here are scoped to this form.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Gives the full resource name so that, among thirty ids, the error pinpoints the one that
      // is absent.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // A view of the wrong widget type for its parameter raises ClassCastException in bind, where
    // the result is passed to the constructor.
    return view;
  }
}
