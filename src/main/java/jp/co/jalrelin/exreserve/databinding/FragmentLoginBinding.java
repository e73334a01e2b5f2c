/*
 * Inflates or wraps the fragment_login layout, whose root is a ScrollView, and exposes twelve
 * child views: two notice TextViews, two EditText inputs, a CheckBox, a RadioGroup and six
 * Buttons. Both inflate overloads finish in bind. bind casts the root to ScrollView, resolves each
 * id through required and passes the results to the private constructor. getRoot returns the
 * ScrollView type rather than a plain View, so callers get the concrete root without a cast.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_login.xml, in the shape the Android build generates. */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the layout's root element; the cast in bind enforces that.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView routeSearchNotice;

  @NonNull
  public final EditText loginIdInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final CheckBox saveIdCheck;

  @NonNull
  public final TextView biometricNotice;

  @NonNull
  public final Button loginButton;

  /**
   * The RadioGroup is bound as a whole, and its individual buttons get no fields here.
   */
  @NonNull
  public final RadioGroup serviceGroup;

  @NonNull
  public final Button externalIdLoginButton;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final Button passwordReminderButton;

  @NonNull
  public final Button idReminderButton;

  @NonNull
  public final Button faqButton;

  private FragmentLoginBinding(@NonNull ScrollView rootView,
      @NonNull TextView routeSearchNotice,
      @NonNull EditText loginIdInput,
      @NonNull EditText passwordInput,
      @NonNull CheckBox saveIdCheck,
      @NonNull TextView biometricNotice,
      @NonNull Button loginButton,
      @NonNull RadioGroup serviceGroup,
      @NonNull Button externalIdLoginButton,
      @NonNull Button registerButton,
      @NonNull Button passwordReminderButton,
      @NonNull Button idReminderButton,
      @NonNull Button faqButton) {
    this.rootView = rootView;
    this.routeSearchNotice = routeSearchNotice;
    this.loginIdInput = loginIdInput;
    this.passwordInput = passwordInput;
    this.saveIdCheck = saveIdCheck;
    this.biometricNotice = biometricNotice;
    this.loginButton = loginButton;
    this.serviceGroup = serviceGroup;
    this.externalIdLoginButton = externalIdLoginButton;
    this.registerButton = registerButton;
    this.passwordReminderButton = passwordReminderButton;
    this.idReminderButton = idReminderButton;
    this.faqButton = faqButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the ScrollView itself rather than parent, while
    // parent still lends its layout params to that root.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // When this is true, parent must be non-null; the one-argument overload never reaches here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Twelve lookups run left to right, starting with route_search_notice. The first absent id
    // ends the call with NullPointerException, and no binding is built.
    return new FragmentLoginBinding((ScrollView) rootView,
        required(rootView, R.id.route_search_notice),
        required(rootView, R.id.login_id_input),
        required(rootView, R.id.password_input),
        required(rootView, R.id.save_id_check),
        required(rootView, R.id.biometric_notice),
        required(rootView, R.id.login_button),
        required(rootView, R.id.service_group),
        required(rootView, R.id.external_id_login_button),
        required(rootView, R.id.register_button),
        required(rootView, R.id.password_reminder_button),
        required(rootView, R.id.id_reminder_button),
        required(rootView, R.id.faq_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Each required call searches the root's children afresh, so binding this layout does twelve
    // separate searches.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
