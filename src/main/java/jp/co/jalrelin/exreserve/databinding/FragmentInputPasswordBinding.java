/*
 * Inflates or wraps the fragment_input_password layout, giving a LinearLayout root, two EditText
 * fields and a decide Button. inflate ends in bind, which finds each child with required in order
 * and passes them to the private constructor, so a binding never exists with a missing view.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_input_password.xml, in the shape the Android build generates. */
public final class FragmentInputPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText passwordText;

  @NonNull
  public final EditText passwordConfirmationText;

  @NonNull
  public final Button decideButton;

  private FragmentInputPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText passwordText,
      @NonNull EditText passwordConfirmationText,
      @NonNull Button decideButton) {
    this.rootView = rootView;
    this.passwordText = passwordText;
    this.passwordConfirmationText = passwordConfirmationText;
    this.decideButton = decideButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root the parent's layout params while still
    // returning the inflated root itself, which bind must receive. Attaching is a separate step
    // below.
    View root = inflater.inflate(R.layout.fragment_input_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputPasswordBinding bind(@NonNull View rootView) {
    // password_text is looked up before password_confirmation_text and decide_button, so with
    // several missing the error names password_text.
    return new FragmentInputPasswordBinding((LinearLayout) rootView,
        required(rootView, R.id.password_text),
        required(rootView, R.id.password_confirmation_text),
        required(rootView, R.id.decide_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null result is the only failure signal from the lookup. It is turned into an exception
    // immediately, so the constructor never receives null.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
