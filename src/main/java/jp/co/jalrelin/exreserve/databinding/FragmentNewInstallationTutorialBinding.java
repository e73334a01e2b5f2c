/*
 * Inflates or wraps the fragment_new_installation_tutorial layout, exposing its LinearLayout root,
 * a tutorial TextView and a start Button. inflate passes its result to bind, which checks both
 * children through required before the private constructor runs, so each binding holds all three
 * views.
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

/** View binding for res/layout/fragment_new_installation_tutorial.xml, in the shape the Android build generates. */
public final class FragmentNewInstallationTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tutorialText;

  @NonNull
  public final Button startButton;

  private FragmentNewInstallationTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tutorialText,
      @NonNull Button startButton) {
    this.rootView = rootView;
    this.tutorialText = tutorialText;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewInstallationTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewInstallationTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root; with true, the
    // inflater would return parent and hand that to bind instead.
    View root = inflater.inflate(R.layout.fragment_new_installation_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewInstallationTutorialBinding bind(@NonNull View rootView) {
    // If tutorial_text is absent, start_button is never looked up, because the exception leaves
    // bind at the first argument that fails.
    return new FragmentNewInstallationTutorialBinding((LinearLayout) rootView,
        required(rootView, R.id.tutorial_text),
        required(rootView, R.id.start_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Returns null when no child carries the id, and the check below turns that into an exception.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
