/*
 * Gives the delay confirmation screen typed access to its message text and its agree and back
 * buttons. Both inflate overloads build the view tree and pass its root to bind, which casts the
 * root to ScrollView and resolves each child by id through required. Code that already holds an
 * inflated tree calls bind directly. The binding stores references found once and never looks them
 * up again.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_delay_confirm.xml, in the shape the Android build generates. */
public final class FragmentDelayConfirmBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView delayConfirmMessage;

  @NonNull
  public final Button delayConfirmAgreeButton;

  @NonNull
  public final Button delayConfirmBackButton;

  private FragmentDelayConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView delayConfirmMessage,
      @NonNull Button delayConfirmAgreeButton,
      @NonNull Button delayConfirmBackButton) {
    this.rootView = rootView;
    this.delayConfirmMessage = delayConfirmMessage;
    this.delayConfirmAgreeButton = delayConfirmAgreeButton;
    this.delayConfirmBackButton = delayConfirmBackButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDelayConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDelayConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the layout root itself rather than the parent, while a non-null parent
    // still supplies its layout parameters; attaching happens by hand on the next line.
    View root = inflater.inflate(R.layout.fragment_delay_confirm, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDelayConfirmBinding bind(@NonNull View rootView) {
    // The ScrollView cast is the first argument and runs before any lookup, then the required
    // calls run left to right, so if both the message and the agree button are absent the error
    // names the message.
    return new FragmentDelayConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.delay_confirm_message),
        required(rootView, R.id.delay_confirm_agree_button),
        required(rootView, R.id.delay_confirm_back_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The search covers only the views below rootView, so the same id used in another layout
    // cannot be matched here.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Turns the numeric id into its full name of the form package:id/entry so the error says
      // which view is absent.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    // T is inferred from the constructor parameter it feeds, so a view of the wrong widget type
    // fails with ClassCastException in bind, not here.
    return view;
  }
}
