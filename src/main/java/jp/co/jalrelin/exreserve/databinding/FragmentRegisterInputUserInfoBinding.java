/*
 * Binds the fragment_register_input_user_info layout: a ScrollView root with 27 required children,
 * made up of EditTexts, CheckBoxes and two Buttons, each held in a final public field. inflate
 * builds the tree and passes it to bind. bind resolves every child through required and feeds them
 * to the private constructor in one long positional argument list. Because the ids all carry a
 * register_user_info_ prefix that the field names drop, the mapping between fields and ids lives
 * only in bind.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_register_input_user_info.xml (会員登録の会員情報入力欄), in the shape the Android build generates. */
public final class FragmentRegisterInputUserInfoBinding implements ViewBinding {
  /**
   * Given back by getRoot. bind's cast requires the layout root to be a ScrollView; a LinearLayout
   * root would throw ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * mail1, mail2 and mail3 come from register_user_info_mail1, register_user_info_mail2 and
   * register_user_info_mail3. All three are EditTexts, so only their positions in bind keep them
   * apart.
   */
  @NonNull
  public final EditText mail1;

  @NonNull
  public final EditText mail2;

  @NonNull
  public final EditText mail3;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText nameKana;

  @NonNull
  public final EditText nameAlphabet;

  /**
   * First of ten CheckBox fields. Like the EditTexts, they are told apart only by the ids passed
   * in bind.
   */
  @NonNull
  public final CheckBox foreignCheck;

  @NonNull
  public final CheckBox maleCheck;

  @NonNull
  public final EditText birthday;

  @NonNull
  public final EditText postCode;

  /**
   * One of two Buttons here, with nextButton. A CheckBox or EditText found under either id would
   * fail the cast when bind passes it to the constructor.
   */
  @NonNull
  public final Button postCodeButton;

  @NonNull
  public final EditText prefecture;

  @NonNull
  public final EditText address;

  @NonNull
  public final CheckBox overseasCheck;

  @NonNull
  public final EditText station;

  /**
   * phoneFirst, phoneMiddle and phoneLast are separate EditTexts for
   * register_user_info_phone_first, register_user_info_phone_middle and
   * register_user_info_phone_last. This class does not join their text.
   */
  @NonNull
  public final EditText phoneFirst;

  @NonNull
  public final EditText phoneMiddle;

  @NonNull
  public final EditText phoneLast;

  @NonNull
  public final CheckBox smsCheck;

  @NonNull
  public final CheckBox mailMagazineCheck;

  @NonNull
  public final CheckBox reservationMailCheck;

  @NonNull
  public final CheckBox boardingMailCheck;

  @NonNull
  public final CheckBox campaignMailCheck;

  @NonNull
  public final CheckBox pushCheck;

  /**
   * The only EditText after the checkbox block. It sits between pushCheck and agreeCheck in both
   * the constructor and bind, and that order must stay in step.
   */
  @NonNull
  public final EditText mailLanguage;

  @NonNull
  public final CheckBox agreeCheck;

  @NonNull
  public final Button nextButton;

  /**
   * Parameters are matched by position against the 27 lookups in bind. Adding or moving a view
   * means editing the field, this signature, the assignment below and the bind call together.
   */
  private FragmentRegisterInputUserInfoBinding(@NonNull ScrollView rootView,
      @NonNull EditText mail1,
      @NonNull EditText mail2,
      @NonNull EditText mail3,
      @NonNull EditText name,
      @NonNull EditText nameKana,
      @NonNull EditText nameAlphabet,
      @NonNull CheckBox foreignCheck,
      @NonNull CheckBox maleCheck,
      @NonNull EditText birthday,
      @NonNull EditText postCode,
      @NonNull Button postCodeButton,
      @NonNull EditText prefecture,
      @NonNull EditText address,
      @NonNull CheckBox overseasCheck,
      @NonNull EditText station,
      @NonNull EditText phoneFirst,
      @NonNull EditText phoneMiddle,
      @NonNull EditText phoneLast,
      @NonNull CheckBox smsCheck,
      @NonNull CheckBox mailMagazineCheck,
      @NonNull CheckBox reservationMailCheck,
      @NonNull CheckBox boardingMailCheck,
      @NonNull CheckBox campaignMailCheck,
      @NonNull CheckBox pushCheck,
      @NonNull EditText mailLanguage,
      @NonNull CheckBox agreeCheck,
      @NonNull Button nextButton) {
    // Each assignment copies one parameter into its like-named field. A parameter assigned to the
    // wrong field would compile whenever the types match, as they do for most of these views.
    this.rootView = rootView;
    this.mail1 = mail1;
    this.mail2 = mail2;
    this.mail3 = mail3;
    this.name = name;
    this.nameKana = nameKana;
    this.nameAlphabet = nameAlphabet;
    this.foreignCheck = foreignCheck;
    this.maleCheck = maleCheck;
    this.birthday = birthday;
    this.postCode = postCode;
    this.postCodeButton = postCodeButton;
    this.prefecture = prefecture;
    this.address = address;
    this.overseasCheck = overseasCheck;
    this.station = station;
    this.phoneFirst = phoneFirst;
    this.phoneMiddle = phoneMiddle;
    this.phoneLast = phoneLast;
    this.smsCheck = smsCheck;
    this.mailMagazineCheck = mailMagazineCheck;
    this.reservationMailCheck = reservationMailCheck;
    this.boardingMailCheck = boardingMailCheck;
    this.campaignMailCheck = campaignMailCheck;
    this.pushCheck = pushCheck;
    this.mailLanguage = mailLanguage;
    this.agreeCheck = agreeCheck;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterInputUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root comes back detached and without LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterInputUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater only borrows parent for layout params; the explicit addView below handles
    // attachment and fails if the flag is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_register_input_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterInputUserInfoBinding bind(@NonNull View rootView) {
    // The 27 lookups run in the order written, so the first missing id in this list is the one
    // named in the exception. Moving a lookup between two of the same type, such as the mail
    // EditTexts or the mail-option CheckBoxes, would swap fields silently.
    return new FragmentRegisterInputUserInfoBinding((ScrollView) rootView,
        required(rootView, R.id.register_user_info_mail1),
        required(rootView, R.id.register_user_info_mail2),
        required(rootView, R.id.register_user_info_mail3),
        required(rootView, R.id.register_user_info_name),
        required(rootView, R.id.register_user_info_name_kana),
        required(rootView, R.id.register_user_info_name_alphabet),
        required(rootView, R.id.register_user_info_foreign_check),
        required(rootView, R.id.register_user_info_male_check),
        required(rootView, R.id.register_user_info_birthday),
        required(rootView, R.id.register_user_info_post_code),
        required(rootView, R.id.register_user_info_post_code_button),
        required(rootView, R.id.register_user_info_prefecture),
        required(rootView, R.id.register_user_info_address),
        required(rootView, R.id.register_user_info_overseas_check),
        required(rootView, R.id.register_user_info_station),
        required(rootView, R.id.register_user_info_phone_first),
        required(rootView, R.id.register_user_info_phone_middle),
        required(rootView, R.id.register_user_info_phone_last),
        required(rootView, R.id.register_user_info_sms_check),
        required(rootView, R.id.register_user_info_mail_magazine_check),
        required(rootView, R.id.register_user_info_reservation_mail_check),
        required(rootView, R.id.register_user_info_boarding_mail_check),
        required(rootView, R.id.register_user_info_campaign_mail_check),
        required(rootView, R.id.register_user_info_push_check),
        required(rootView, R.id.register_user_info_mail_language),
        required(rootView, R.id.register_user_info_agree_check),
        required(rootView, R.id.register_user_info_next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The local name holds only the resource entry name for the error message. It is unrelated to
    // the name field.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
