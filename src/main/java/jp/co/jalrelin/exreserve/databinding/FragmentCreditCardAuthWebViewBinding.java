/*
 * Holds the WebView of the credit-card authentication layout together with its LinearLayout root.
 * Either inflate overload creates the tree, and both end in bind; bind can also wrap a tree that
 * was inflated elsewhere. bind finds the WebView by ID through required and stores both
 * references. The binding itself does not configure or load the WebView.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_credit_card_auth_web_view.xml, in the shape the Android build generates. */
public final class FragmentCreditCardAuthWebViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The one child this binding exposes; bind fails rather than leave it null.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private; bind is the only caller and passes an already-checked WebView.
   */
  private FragmentCreditCardAuthWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the full overload with a null parent and false, so the result is detached.
   */
  @NonNull
  public static FragmentCreditCardAuthWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditCardAuthWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told never to attach, and the addView below does that step instead; with
    // true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.fragment_credit_card_auth_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditCardAuthWebViewBinding bind(@NonNull View rootView) {
    // Casting a non-LinearLayout root throws ClassCastException; a missing web_view throws
    // NullPointerException from required.
    return new FragmentCreditCardAuthWebViewBinding((LinearLayout) rootView,
        required(rootView, R.id.web_view));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // An unchecked generic return: a view with this ID that is not a WebView fails only when bind
    // passes it to the typed constructor parameter.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
