/*
 * Binds the delay help layout, a LinearLayout root holding one required text view, so callers can
 * set its message without searching the tree. Either inflate overload builds the tree and hands
 * the root to bind, which casts it and looks the text view up by id; a missing view stops bind
 * with an exception naming the id.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_delay_help.xml, in the shape the Android build generates. */
public final class FragmentDelayHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  private FragmentDelayHelpBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDelayHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDelayHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps the returned view the layout root while a non-null parent still shapes
    // its layout parameters.
    View root = inflater.inflate(R.layout.fragment_delay_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDelayHelpBinding bind(@NonNull View rootView) {
    // Uses delay_help_message_text, a different id from the message_text that
    // FragmentDialogDelayPopupBinding looks up, so the two layouts do not share an id.
    return new FragmentDelayHelpBinding((LinearLayout) rootView,
        required(rootView, R.id.delay_help_message_text));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // findChildViewById returns null rather than throwing when nothing matches, which is why the
    // check below is needed.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName itself throws Resources.NotFoundException if the id is not a known
      // resource.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
