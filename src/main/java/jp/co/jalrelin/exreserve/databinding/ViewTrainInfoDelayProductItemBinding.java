/*
 * Gives callers a typed handle on the train-delay product item layout: its root LinearLayout and
 * sixteen child views, each looked up once. Both inflate overloads create the view tree and pass
 * it to bind, and bind can also be called on a tree that already exists. bind resolves every id
 * through required and hands the results to the private constructor. Any missing id therefore
 * throws before a binding exists, and every field of a built binding is non-null. Each instance
 * wraps only the tree it was given.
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

/** View binding for res/layout/view_train_info_delay_product_item.xml, in the shape the Android build generates. */
public final class ViewTrainInfoDelayProductItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so a layout with another
   * root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trainInfoTitle;

  @NonNull
  public final LinearLayout dateAndDelayMessageLayout;

  @NonNull
  public final TextView predictionLabel1;

  @NonNull
  public final TextView trainInfoDate1;

  @NonNull
  public final TextView delayMessage;

  @NonNull
  public final LinearLayout onTimeLayout;

  @NonNull
  public final TextView trainInfoOnTimeFrom;

  @NonNull
  public final TextView trainInfoOnTimeTo;

  @NonNull
  public final LinearLayout dateAndTimeLayout;

  @NonNull
  public final TextView predictionLabel2;

  @NonNull
  public final TextView trainInfoDate2;

  @NonNull
  public final ImageView trainInfoTimeFromAttentionIcon;

  @NonNull
  public final TextView trainInfoTimeFrom;

  @NonNull
  public final ImageView trainInfoTimeToAttentionIcon;

  @NonNull
  public final TextView trainInfoTimeTo;

  @NonNull
  public final TextView delayWarningMessage;

  /**
   * Private, so bind is the only caller and each argument has already passed the null check in
   * required.
   */
  private ViewTrainInfoDelayProductItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView trainInfoTitle,
      @NonNull LinearLayout dateAndDelayMessageLayout,
      @NonNull TextView predictionLabel1,
      @NonNull TextView trainInfoDate1,
      @NonNull TextView delayMessage,
      @NonNull LinearLayout onTimeLayout,
      @NonNull TextView trainInfoOnTimeFrom,
      @NonNull TextView trainInfoOnTimeTo,
      @NonNull LinearLayout dateAndTimeLayout,
      @NonNull TextView predictionLabel2,
      @NonNull TextView trainInfoDate2,
      @NonNull ImageView trainInfoTimeFromAttentionIcon,
      @NonNull TextView trainInfoTimeFrom,
      @NonNull ImageView trainInfoTimeToAttentionIcon,
      @NonNull TextView trainInfoTimeTo,
      @NonNull TextView delayWarningMessage) {
    this.rootView = rootView;
    this.trainInfoTitle = trainInfoTitle;
    this.dateAndDelayMessageLayout = dateAndDelayMessageLayout;
    this.predictionLabel1 = predictionLabel1;
    this.trainInfoDate1 = trainInfoDate1;
    this.delayMessage = delayMessage;
    this.onTimeLayout = onTimeLayout;
    this.trainInfoOnTimeFrom = trainInfoOnTimeFrom;
    this.trainInfoOnTimeTo = trainInfoOnTimeTo;
    this.dateAndTimeLayout = dateAndTimeLayout;
    this.predictionLabel2 = predictionLabel2;
    this.trainInfoDate2 = trainInfoDate2;
    this.trainInfoTimeFromAttentionIcon = trainInfoTimeFromAttentionIcon;
    this.trainInfoTimeFrom = trainInfoTimeFrom;
    this.trainInfoTimeToAttentionIcon = trainInfoTimeToAttentionIcon;
    this.trainInfoTimeTo = trainInfoTimeTo;
    this.delayWarningMessage = delayWarningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root element are not turned into
   * layout params until the caller adds the view to a parent.
   */
  @NonNull
  public static ViewTrainInfoDelayProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainInfoDelayProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params for that parent and
    // still return the item's own root. With true it would return the parent instead, which is not
    // the view bind expects.
    View root = inflater.inflate(R.layout.view_train_info_delay_product_item, parent, false);
    // attachToParent true needs a non-null parent; for example, inflate(inflater, null, true)
    // fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in argument order, so when several ids are missing the message names only the
   * first in this list. A view found under an id but of a type other than the field's fails here
   * with ClassCastException, not in required.
   */
  @NonNull
  public static ViewTrainInfoDelayProductItemBinding bind(@NonNull View rootView) {
    return new ViewTrainInfoDelayProductItemBinding((LinearLayout) rootView,
        required(rootView, R.id.train_info_title),
        required(rootView, R.id.date_and_delay_message_layout),
        required(rootView, R.id.prediction_label_1),
        required(rootView, R.id.train_info_date_1),
        required(rootView, R.id.delay_message),
        required(rootView, R.id.on_time_layout),
        required(rootView, R.id.train_info_on_time_from),
        required(rootView, R.id.train_info_on_time_to),
        required(rootView, R.id.date_and_time_layout),
        required(rootView, R.id.prediction_label_2),
        required(rootView, R.id.train_info_date_2),
        required(rootView, R.id.train_info_time_from_attention_icon),
        required(rootView, R.id.train_info_time_from),
        required(rootView, R.id.train_info_time_to_attention_icon),
        required(rootView, R.id.train_info_time_to),
        required(rootView, R.id.delay_warning_message));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName gives the full package:type/entry name, and it is built only when the view
      // is missing.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
