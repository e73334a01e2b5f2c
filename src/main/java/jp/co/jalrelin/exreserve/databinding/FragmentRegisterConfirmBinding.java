/*
 * Binds the fragment_register_confirm layout, exposing a LinearLayout root, two TextViews and six
 * Buttons as final fields. Inflation and wrapping both end in bind. bind resolves the eight
 * children by id through required, in the constructor's parameter order. Every button is reached
 * only through its field; this class installs no listeners and reads no text.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_register_confirm.xml, in the shape the Android build generates. */
public final class FragmentRegisterConfirmBinding implements ViewBinding {
  /**
   * Handed out by getRoot. bind's cast requires the layout root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView mailAddressesText;

  /**
   * First of six Button fields: fixUserInfoButton, fixNotificationButton, fixPasswordButton,
   * creditCardButton, icCardButton and registerButton. Since they share a type, their identity
   * rests solely on the ids used in bind.
   */
  @NonNull
  public final Button fixUserInfoButton;

  @NonNull
  public final Button fixNotificationButton;

  @NonNull
  public final Button fixPasswordButton;

  @NonNull
  public final Button creditCardButton;

  @NonNull
  public final Button icCardButton;

  @NonNull
  public final Button registerButton;

  private FragmentRegisterConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameText,
      @NonNull TextView mailAddressesText,
      @NonNull Button fixUserInfoButton,
      @NonNull Button fixNotificationButton,
      @NonNull Button fixPasswordButton,
      @NonNull Button creditCardButton,
      @NonNull Button icCardButton,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.mailAddressesText = mailAddressesText;
    this.fixUserInfoButton = fixUserInfoButton;
    this.fixNotificationButton = fixNotificationButton;
    this.fixPasswordButton = fixPasswordButton;
    this.creditCardButton = creditCardButton;
    this.icCardButton = icCardButton;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the returned root has no parent and no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is left to the explicit addView. A true attachToParent with a null parent throws
    // at that call.
    View root = inflater.inflate(R.layout.fragment_register_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterConfirmBinding bind(@NonNull View rootView) {
    // The constructor matches arguments by position, not by type. Exchanging two of the six button
    // lookups here would compile and silently bind the wrong buttons. The first missing id in this
    // order is the one reported.
    return new FragmentRegisterConfirmBinding((LinearLayout) rootView,
        required(rootView, R.id.name_text),
        required(rootView, R.id.mail_addresses_text),
        required(rootView, R.id.fix_user_info_button),
        required(rootView, R.id.fix_notification_button),
        required(rootView, R.id.fix_password_button),
        required(rootView, R.id.credit_card_button),
        required(rootView, R.id.ic_card_button),
        required(rootView, R.id.register_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The type parameter is unchecked at this point. A wrongly typed view is only caught as a
    // ClassCastException where bind passes it to the constructor.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
