/*
 * Binds the train-delay train item layout: its root LinearLayout, ten direct child views and three
 * nested bindings. bind resolves each id through required. For train_info_horizontal_delay,
 * train_info_horizontal_time and train_info_vertical it passes the found view to the nested
 * class's own bind and stores that binding instead of the view. inflate creates the tree and
 * defers to bind, and a missing id anywhere aborts the whole binding.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/view_train_info_delay_train_item.xml, in the shape the Android build generates. */
public final class ViewTrainInfoDelayTrainItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trainInfoTitle;

  @NonNull
  public final LinearLayout delayTextLayout;

  @NonNull
  public final TextView predictionLabel1;

  @NonNull
  public final TextView delayTitle;

  /**
   * Built from the view with id train_info_horizontal_delay. trainInfoHorizontalTime below is a
   * second instance of the same class, bound from a different found view.
   */
  @NonNull
  public final ViewTrainInfoDelayHorizontalBinding trainInfoHorizontalDelay;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView predictionLabel2;

  @NonNull
  public final ImageView trainInfoTimeFromAttentionIcon;

  @NonNull
  public final TextView trainInfoTimeFrom;

  @NonNull
  public final ImageView trainInfoTimeToAttentionIcon;

  @NonNull
  public final TextView trainInfoTimeTo;

  @NonNull
  public final ViewTrainInfoDelayHorizontalBinding trainInfoHorizontalTime;

  /**
   * ViewTrainInfoDelayVerticalBinding.bind casts the view with id train_info_vertical to
   * LinearLayout and requires train_info_from and train_info_to beneath it. That view must
   * therefore be a LinearLayout holding both.
   */
  @NonNull
  public final ViewTrainInfoDelayVerticalBinding trainInfoVertical;

  /**
   * Private: only bind calls it, after all ten lookups and the three nested binds have succeeded.
   */
  private ViewTrainInfoDelayTrainItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView trainInfoTitle,
      @NonNull LinearLayout delayTextLayout,
      @NonNull TextView predictionLabel1,
      @NonNull TextView delayTitle,
      @NonNull ViewTrainInfoDelayHorizontalBinding trainInfoHorizontalDelay,
      @NonNull LinearLayout timeLayout,
      @NonNull TextView predictionLabel2,
      @NonNull ImageView trainInfoTimeFromAttentionIcon,
      @NonNull TextView trainInfoTimeFrom,
      @NonNull ImageView trainInfoTimeToAttentionIcon,
      @NonNull TextView trainInfoTimeTo,
      @NonNull ViewTrainInfoDelayHorizontalBinding trainInfoHorizontalTime,
      @NonNull ViewTrainInfoDelayVerticalBinding trainInfoVertical) {
    this.rootView = rootView;
    this.trainInfoTitle = trainInfoTitle;
    this.delayTextLayout = delayTextLayout;
    this.predictionLabel1 = predictionLabel1;
    this.delayTitle = delayTitle;
    this.trainInfoHorizontalDelay = trainInfoHorizontalDelay;
    this.timeLayout = timeLayout;
    this.predictionLabel2 = predictionLabel2;
    this.trainInfoTimeFromAttentionIcon = trainInfoTimeFromAttentionIcon;
    this.trainInfoTimeFrom = trainInfoTimeFrom;
    this.trainInfoTimeToAttentionIcon = trainInfoTimeToAttentionIcon;
    this.trainInfoTimeTo = trainInfoTimeTo;
    this.trainInfoHorizontalTime = trainInfoHorizontalTime;
    this.trainInfoVertical = trainInfoVertical;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainInfoDelayTrainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainInfoDelayTrainItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent but not attached, so the returned view is the item root. It is
    // added afterwards only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_train_info_delay_train_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainInfoDelayTrainItemBinding bind(@NonNull View rootView) {
    // Nested binds run while their arguments are evaluated, in list order. For the vertical one, a
    // missing train_info_from or train_info_to throws from ViewTrainInfoDelayVerticalBinding's own
    // lookup, with the same message form, before this constructor runs.
    return new ViewTrainInfoDelayTrainItemBinding((LinearLayout) rootView,
        required(rootView, R.id.train_info_title),
        required(rootView, R.id.delay_text_layout),
        required(rootView, R.id.prediction_label_1),
        required(rootView, R.id.delay_title),
        ViewTrainInfoDelayHorizontalBinding.bind(required(rootView, R.id.train_info_horizontal_delay)),
        required(rootView, R.id.time_layout),
        required(rootView, R.id.prediction_label_2),
        required(rootView, R.id.train_info_time_from_attention_icon),
        required(rootView, R.id.train_info_time_from),
        required(rootView, R.id.train_info_time_to_attention_icon),
        required(rootView, R.id.train_info_time_to),
        ViewTrainInfoDelayHorizontalBinding.bind(required(rootView, R.id.train_info_horizontal_time)),
        ViewTrainInfoDelayVerticalBinding.bind(required(rootView, R.id.train_info_vertical)));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    // Null means no descendant of rootView carries the id; ViewBindings does not match the root
    // view itself.
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
