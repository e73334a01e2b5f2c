/*
 * Wraps a LinearLayout holding two TextViews, found by the ids train_info_from and train_info_to.
 * It can be inflated on its own. ViewTrainInfoDelayTrainItemBinding.bind also calls bind here on
 * the view it finds under train_info_vertical, so the same class serves both uses.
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

/** View binding for res/layout/view_train_info_delay_vertical.xml, in the shape the Android build generates. */
public final class ViewTrainInfoDelayVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trainInfoFrom;

  @NonNull
  public final TextView trainInfoTo;

  private ViewTrainInfoDelayVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView trainInfoFrom,
      @NonNull TextView trainInfoTo) {
    this.rootView = rootView;
    this.trainInfoFrom = trainInfoFrom;
    this.trainInfoTo = trainInfoTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainInfoDelayVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainInfoDelayVerticalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_train_info_delay_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainInfoDelayVerticalBinding bind(@NonNull View rootView) {
    // The cast and both lookups apply to the view passed in. When nested, that is the found child
    // view, so the ids are searched under it and not under the outer item.
    return new ViewTrainInfoDelayVerticalBinding((LinearLayout) rootView,
        required(rootView, R.id.train_info_from),
        required(rootView, R.id.train_info_to));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches only beneath rootView; a root view that itself carries the id is not matched.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
