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

/** View binding for res/layout/fragment_about_app.xml, in the shape the Android build generates. */
public final class FragmentAboutAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serviceName;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button copyrightButton;

  @NonNull
  public final Button termsButton;

  private FragmentAboutAppBinding(@NonNull LinearLayout rootView,
      @NonNull TextView serviceName,
      @NonNull TextView versionText,
      @NonNull Button copyrightButton,
      @NonNull Button termsButton) {
    this.rootView = rootView;
    this.serviceName = serviceName;
    this.versionText = versionText;
    this.copyrightButton = copyrightButton;
    this.termsButton = termsButton;
  }

  /**
   * Returns the root passed to bind; the four child fields all lie beneath this view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true the view is added to parent before bind runs, so if an ID is
    // missing the exception comes after the view is already in parent.
    View root = inflater.inflate(R.layout.fragment_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutAppBinding bind(@NonNull View rootView) {
    // Lookups run in argument order, service_name first and terms_button last, and the first one
    // that fails ends the call.
    return new FragmentAboutAppBinding((LinearLayout) rootView,
        required(rootView, R.id.service_name),
        required(rootView, R.id.version_text),
        required(rootView, R.id.copyright_button),
        required(rootView, R.id.terms_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Any subclass of the requested type passes, so a widget derived from TextView or Button in
    // the layout binds without error.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
