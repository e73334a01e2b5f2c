package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_onetime_password.xml, in the shape the Android build generates. */
public final class FragmentOnetimePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final CheckBox smsCheckBox;

  @NonNull
  public final Button resendButton;

  @NonNull
  public final Button reliefButton;

  @NonNull
  public final TextView reliefTitleText;

  @NonNull
  public final TextView reliefMessageText;

  private FragmentOnetimePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeText,
      @NonNull EditText passwordEdit,
      @NonNull Button submitButton,
      @NonNull CheckBox smsCheckBox,
      @NonNull Button resendButton,
      @NonNull Button reliefButton,
      @NonNull TextView reliefTitleText,
      @NonNull TextView reliefMessageText) {
    this.rootView = rootView;
    this.noticeText = noticeText;
    this.passwordEdit = passwordEdit;
    this.submitButton = submitButton;
    this.smsCheckBox = smsCheckBox;
    this.resendButton = resendButton;
    this.reliefButton = reliefButton;
    this.reliefTitleText = reliefTitleText;
    this.reliefMessageText = reliefMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnetimePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnetimePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onetime_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnetimePasswordBinding bind(@NonNull View rootView) {
    return new FragmentOnetimePasswordBinding((LinearLayout) rootView,
        required(rootView, R.id.onetime_password_notice_text),
        required(rootView, R.id.onetime_password_edit),
        required(rootView, R.id.onetime_password_submit_button),
        required(rootView, R.id.onetime_password_sms_check),
        required(rootView, R.id.onetime_password_resend_button),
        required(rootView, R.id.onetime_password_relief_button),
        required(rootView, R.id.onetime_password_relief_title_text),
        required(rootView, R.id.onetime_password_relief_message_text));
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
