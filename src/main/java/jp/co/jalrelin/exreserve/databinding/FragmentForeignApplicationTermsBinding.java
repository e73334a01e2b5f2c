/*
 * Inflates or wraps the fragment_foreign_application_terms layout and exposes its LinearLayout
 * root and five child views as final fields. Both inflate overloads end in bind. bind resolves
 * every child through required and passes them to the private constructor, so an instance exists
 * only when all five views were found. The class keeps no other state, and each call builds a new
 * binding.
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

/** View binding for res/layout/fragment_foreign_application_terms.xml, in the shape the Android build generates. */
public final class FragmentForeignApplicationTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView aboutLink;

  @NonNull
  public final LinearLayout termsButtons;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button declineButton;

  private FragmentForeignApplicationTermsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView termsText,
      @NonNull TextView aboutLink,
      @NonNull LinearLayout termsButtons,
      @NonNull Button acceptButton,
      @NonNull Button declineButton) {
    this.rootView = rootView;
    this.termsText = termsText;
    this.aboutLink = aboutLink;
    this.termsButtons = termsButtons;
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForeignApplicationTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. The
   * one-argument overload avoids this by passing null and false.
   */
  @NonNull
  public static FragmentForeignApplicationTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the tree itself. parent is passed only so the root's layout
    // params are generated from it, and attaching, if asked for, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_foreign_application_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForeignApplicationTermsBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root is not a LinearLayout. The required calls
    // then run left to right, so with several ids absent the error names terms_text first, then
    // about_link, and so on.
    return new FragmentForeignApplicationTermsBinding((LinearLayout) rootView,
        required(rootView, R.id.terms_text),
        required(rootView, R.id.about_link),
        required(rootView, R.id.terms_buttons),
        required(rootView, R.id.accept_button),
        required(rootView, R.id.decline_button));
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
