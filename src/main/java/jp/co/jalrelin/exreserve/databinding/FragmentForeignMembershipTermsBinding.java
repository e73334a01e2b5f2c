/*
 * Inflates or wraps the fragment_foreign_membership_terms layout, giving a LinearLayout root, the
 * terms TextView and the accept Button. inflate leads to bind, and bind checks both children
 * through required before the private constructor runs, so a binding is never half-filled.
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

/** View binding for res/layout/fragment_foreign_membership_terms.xml, in the shape the Android build generates. */
public final class FragmentForeignMembershipTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final Button acceptButton;

  private FragmentForeignMembershipTermsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView termsText,
      @NonNull Button acceptButton) {
    this.rootView = rootView;
    this.termsText = termsText;
    this.acceptButton = acceptButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForeignMembershipTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForeignMembershipTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView afterwards means the inflated root is the value
    // returned in both cases, which is what bind needs; with attachToRoot true the inflater would
    // return parent instead.
    View root = inflater.inflate(R.layout.fragment_foreign_membership_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForeignMembershipTermsBinding bind(@NonNull View rootView) {
    return new FragmentForeignMembershipTermsBinding((LinearLayout) rootView,
        required(rootView, R.id.terms_text),
        required(rootView, R.id.accept_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // T is inferred from the constructor parameter it feeds. Because of erasure, the cast to
    // TextView or Button happens at the call in bind, so a view of the wrong class under the id
    // fails there with ClassCastException.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
