/*
 * Binds the LinearLayout of R.layout.fragment_unreach_mail_check to its title, description and
 * contact TextViews and its change and cancel Buttons. Callers either use inflate, which builds
 * the tree and then binds it, or call bind on an existing tree. bind looks up the five children by
 * ID and fails fast on the first one missing. The IDs match those in FragmentUnreachMailBinding,
 * but each lookup stays within its own root.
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

/** View binding for res/layout/fragment_unreach_mail_check.xml, in the shape the Android build generates. */
public final class FragmentUnreachMailCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final Button changeButton;

  @NonNull
  public final Button cancelButton;

  private FragmentUnreachMailCheckBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView descriptionText,
      @NonNull TextView contactText,
      @NonNull Button changeButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.contactText = contactText;
    this.changeButton = changeButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnreachMailCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnreachMailCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and attached separately below, so root is the layout's top
    // view and bind's LinearLayout cast applies to it.
    View root = inflater.inflate(R.layout.fragment_unreach_mail_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnreachMailCheckBinding bind(@NonNull View rootView) {
    // Fails with ClassCastException if the tree's top view is not a LinearLayout, before any child
    // lookup runs.
    return new FragmentUnreachMailCheckBinding((LinearLayout) rootView,
        required(rootView, R.id.title_text),
        required(rootView, R.id.description_text),
        required(rootView, R.id.contact_text),
        required(rootView, R.id.change_button),
        required(rootView, R.id.cancel_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the int ID into its package:type/name form for the message, naming
      // for example cancel_button rather than a raw number.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
