package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_copyright.xml, in the shape the Android build generates. */
public final class FragmentCopyrightBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ScrollView, so callers get the scrolling container without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView copyrightText;

  /**
   * Only bind calls this, after required has confirmed the text view exists.
   */
  private FragmentCopyrightBinding(@NonNull ScrollView rootView,
      @NonNull TextView copyrightText) {
    this.rootView = rootView;
    this.copyrightText = copyrightText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attachment.
   */
  @NonNull
  public static FragmentCopyrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCopyrightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is attached by hand below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_copyright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCopyrightBinding bind(@NonNull View rootView) {
    // A root of any class other than ScrollView throws ClassCastException before the child lookup
    // runs.
    return new FragmentCopyrightBinding((ScrollView) rootView,
        required(rootView, R.id.copyright_text));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Only on the failure path: builds a readable ID name for the exception message.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
