/*
 * Wraps the fragment_register_complete layout in a binding with a LinearLayout root, one TextView
 * and one Button. inflate creates the tree and calls bind. bind finds both children by id via
 * required and passes them to the private constructor.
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

/** View binding for res/layout/fragment_register_complete.xml, in the shape the Android build generates. */
public final class FragmentRegisterCompleteBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike the ScrollView-rooted bindings, bind casts this root to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView registerCompleteMessage;

  /**
   * Looked up with the shared id login_button, which FragmentRegisterTemporaryBinding also uses.
   * Each lookup only searches below the root passed to bind.
   */
  @NonNull
  public final Button loginButton;

  private FragmentRegisterCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView registerCompleteMessage,
      @NonNull Button loginButton) {
    this.rootView = rootView;
    this.registerCompleteMessage = registerCompleteMessage;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must place getRoot() into its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is not attached during inflation; addView below does it only when asked, and needs
    // a non-null parent in that case.
    View root = inflater.inflate(R.layout.fragment_register_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterCompleteBinding bind(@NonNull View rootView) {
    // Message is looked up before login_button, so if both are missing the message id is the one
    // reported.
    return new FragmentRegisterCompleteBinding((LinearLayout) rootView,
        required(rootView, R.id.register_complete_message),
        required(rootView, R.id.login_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null lookup means the id is not under this root. The exception makes the binding
    // all-or-nothing.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
