/*
 * Holds the views of the register-terms layout: a LinearLayout root with a TextView, a WebView and
 * a Button beneath it. Both inflate overloads build the tree and hand it to bind, which fetches
 * each child by id through required and keeps it in a final field, so a built binding has no null
 * view.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_register_terms.xml, in the shape the Android build generates. */
public final class FragmentRegisterTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView termsTitle;

  @NonNull
  public final WebView termsWebView;

  @NonNull
  public final Button acceptButton;

  private FragmentRegisterTermsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView termsTitle,
      @NonNull WebView termsWebView,
      @NonNull Button acceptButton) {
    this.rootView = rootView;
    this.termsTitle = termsTitle;
    this.termsWebView = termsWebView;
    this.acceptButton = acceptButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated with attachToRoot false, so the parent only lends layout params; attaching
    // is done by hand below, and asking to attach with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_register_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterTermsBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws ClassCastException; the three lookups run
    // left to right, so the first missing id in that order is the one reported.
    return new FragmentRegisterTermsBinding((LinearLayout) rootView,
        required(rootView, R.id.terms_title),
        required(rootView, R.id.terms_web_view),
        required(rootView, R.id.accept_button));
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
