/*
 * Inflates the train list screen, a ScrollView root whose layout has twelve bound views. These are
 * a title, a results LinearLayout, paging, research, reload and back buttons, a transfer guide and
 * a delay help text, hour and minute NumberPickers, and an arrival CheckBox. All twelve are
 * exposed as public final fields. Both inflate overloads reduce to bind, which casts the root and
 * then runs twelve required lookups in constructor order. Any missing ID aborts the whole binding,
 * so callers never see a partly filled instance. The binding shares only the view tree with its
 * caller and keeps no other state.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_train_list.xml, in the shape the Android build generates. */
public final class FragmentTrainListBinding implements ViewBinding {
  /**
   * bind casts to ScrollView first, so a layout with another top element fails before any of the
   * twelve lookups.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView trainListTitle;

  /**
   * Bound from train_list_results. Being a LinearLayout, it lets callers add or remove child rows
   * at runtime, while the binding keeps pointing at the same container.
   */
  @NonNull
  public final LinearLayout trainListResults;

  @NonNull
  public final Button trainListPreviousButton;

  @NonNull
  public final Button trainListNextButton;

  @NonNull
  public final TextView trainListTransferGuide;

  /**
   * The hour and minute pickers are separate NumberPicker views. Their value ranges are not set by
   * this binding, so whoever uses them must configure those ranges.
   */
  @NonNull
  public final NumberPicker trainListHour;

  @NonNull
  public final NumberPicker trainListMinute;

  /**
   * The only CheckBox in this binding, bound from train_list_arrival_check.
   */
  @NonNull
  public final CheckBox trainListArrivalCheck;

  @NonNull
  public final Button trainListResearchButton;

  @NonNull
  public final Button trainListReloadButton;

  @NonNull
  public final TextView trainListDelayHelp;

  @NonNull
  public final Button trainListBackButton;

  /**
   * Parameters follow the layout lookup order in bind. Adding a view means adding a field, a
   * parameter, an assignment and a required call at the matching position.
   */
  private FragmentTrainListBinding(@NonNull ScrollView rootView,
      @NonNull TextView trainListTitle,
      @NonNull LinearLayout trainListResults,
      @NonNull Button trainListPreviousButton,
      @NonNull Button trainListNextButton,
      @NonNull TextView trainListTransferGuide,
      @NonNull NumberPicker trainListHour,
      @NonNull NumberPicker trainListMinute,
      @NonNull CheckBox trainListArrivalCheck,
      @NonNull Button trainListResearchButton,
      @NonNull Button trainListReloadButton,
      @NonNull TextView trainListDelayHelp,
      @NonNull Button trainListBackButton) {
    this.rootView = rootView;
    this.trainListTitle = trainListTitle;
    this.trainListResults = trainListResults;
    this.trainListPreviousButton = trainListPreviousButton;
    this.trainListNextButton = trainListNextButton;
    this.trainListTransferGuide = trainListTransferGuide;
    this.trainListHour = trainListHour;
    this.trainListMinute = trainListMinute;
    this.trainListArrivalCheck = trainListArrivalCheck;
    this.trainListResearchButton = trainListResearchButton;
    this.trainListReloadButton = trainListReloadButton;
    this.trainListDelayHelp = trainListDelayHelp;
    this.trainListBackButton = trainListBackButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached tree without container layout params, ready to be
    // placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is handled outside the inflater call, so bind always gets the ScrollView root. A
    // true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_train_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainListBinding bind(@NonNull View rootView) {
    // Java evaluates these twelve calls left to right. Example: if only train_list_reload_button
    // is missing, the first nine lookups succeed, the tenth throws, and train_list_delay_help and
    // train_list_back_button are never checked.
    return new FragmentTrainListBinding((ScrollView) rootView,
        required(rootView, R.id.train_list_title),
        required(rootView, R.id.train_list_results),
        required(rootView, R.id.train_list_previous_button),
        required(rootView, R.id.train_list_next_button),
        required(rootView, R.id.train_list_transfer_guide),
        required(rootView, R.id.train_list_hour),
        required(rootView, R.id.train_list_minute),
        required(rootView, R.id.train_list_arrival_check),
        required(rootView, R.id.train_list_research_button),
        required(rootView, R.id.train_list_reload_button),
        required(rootView, R.id.train_list_delay_help),
        required(rootView, R.id.train_list_back_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // One generic helper covers TextView, LinearLayout, Button, NumberPicker and CheckBox. Each
    // result is cast to its concrete type where bind passes it to the constructor.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // Only the first failing ID is reported. Fixing it may expose the next missing ID on the
      // following run.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
