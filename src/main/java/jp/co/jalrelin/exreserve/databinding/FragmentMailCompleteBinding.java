/*
 * Inflates or wraps the fragment_mail_complete layout, holding its LinearLayout root, two
 * TextViews and the next and close Buttons. inflate calls bind, which runs required for each of
 * the four ids in order and builds the binding through the private constructor. A missing view or
 * a root of another type stops the call with an exception instead of returning a binding.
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

/** View binding for res/layout/fragment_mail_complete.xml, in the shape the Android build generates. */
public final class FragmentMailCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView membershipNumberText;

  @NonNull
  public final TextView mailListText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button closeButton;

  private FragmentMailCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView membershipNumberText,
      @NonNull TextView mailListText,
      @NonNull Button nextButton,
      @NonNull Button closeButton) {
    this.rootView = rootView;
    this.membershipNumberText = membershipNumberText;
    this.mailListText = mailListText;
    this.nextButton = nextButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMailCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, for callers that add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMailCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mail_complete, parent, false);
    // addView happens after inflating with attachToRoot false, so the value passed to bind is
    // always the inflated root, not parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMailCompleteBinding bind(@NonNull View rootView) {
    return new FragmentMailCompleteBinding((LinearLayout) rootView,
        required(rootView, R.id.membership_number_text),
        required(rootView, R.id.mail_list_text),
        required(rootView, R.id.next_button),
        required(rootView, R.id.close_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // The message uses the resource name, such as one ending in id/mail_list_text, rather than
      // the raw int id.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
