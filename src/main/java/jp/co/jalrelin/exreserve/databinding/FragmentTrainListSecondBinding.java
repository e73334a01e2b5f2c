/*
 * Inflates the second train list layout, a ScrollView root with a guide TextView and a results
 * LinearLayout, and exposes both as public final fields. The inflate overloads lead into bind,
 * which checks the root type and both IDs before creating the binding.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_train_list_second.xml, in the shape the Android build generates. */
public final class FragmentTrainListSecondBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind's cast requires the layout's top element to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView trainListSecondGuide;

  /**
   * Bound from train_list_second_results. As a LinearLayout, it can have rows added by callers,
   * and the field keeps referring to the same container throughout.
   */
  @NonNull
  public final LinearLayout trainListSecondResults;

  private FragmentTrainListSecondBinding(@NonNull ScrollView rootView,
      @NonNull TextView trainListSecondGuide,
      @NonNull LinearLayout trainListSecondResults) {
    this.rootView = rootView;
    this.trainListSecondGuide = trainListSecondGuide;
    this.trainListSecondResults = trainListSecondResults;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainListSecondBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root keeps no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainListSecondBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here. Adding to it happens below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_train_list_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainListSecondBinding bind(@NonNull View rootView) {
    // train_list_second_guide is checked before train_list_second_results, so if both are absent
    // the guide's ID is the one reported.
    return new FragmentTrainListSecondBinding((ScrollView) rootView,
        required(rootView, R.id.train_list_second_guide),
        required(rootView, R.id.train_list_second_results));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches below rootView only. A view carrying one of these IDs elsewhere in the window is
    // not considered.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
