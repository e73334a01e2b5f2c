/*
 * Binds the activity_reservation layout, a LinearLayout root with nine child views found by ID: a
 * Toolbar, five ImageViews, a plain View, a FrameLayout and a Button. inflate builds the tree and
 * calls bind. bind looks up each ID through required in argument order and hands the views to the
 * private constructor, which only stores them. Any absent ID stops construction, so a partly
 * filled binding can never exist.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/activity_reservation.xml, in the shape the Android build generates. */
public final class ActivityReservationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarCalendarImage;

  @NonNull
  public final ImageView toolbarSaveSearchConditions;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView captionIcon;

  @NonNull
  public final ImageView equipmentImage;

  /**
   * Typed only as View, so any widget class may carry tutorial_container in the layout without
   * breaking the cast done in bind.
   */
  @NonNull
  public final View tutorialContainer;

  /**
   * Typed as FrameLayout; if the layout gives container to a ViewGroup that is not a FrameLayout,
   * bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Button btnAddSchedule;

  private ActivityReservationBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarCalendarImage,
      @NonNull ImageView toolbarSaveSearchConditions,
      @NonNull ImageView ivInfo,
      @NonNull ImageView captionIcon,
      @NonNull ImageView equipmentImage,
      @NonNull View tutorialContainer,
      @NonNull FrameLayout container,
      @NonNull Button btnAddSchedule) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarCalendarImage = toolbarCalendarImage;
    this.toolbarSaveSearchConditions = toolbarSaveSearchConditions;
    this.ivInfo = ivInfo;
    this.captionIcon = captionIcon;
    this.equipmentImage = equipmentImage;
    this.tutorialContainer = tutorialContainer;
    this.container = container;
    this.btnAddSchedule = btnAddSchedule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReservationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated once and every child reference below is taken from this one tree.
    View root = inflater.inflate(R.layout.activity_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReservationBinding bind(@NonNull View rootView) {
    // Java evaluates the arguments left to right, so when several IDs are missing the exception
    // names the first in this list, toolbar before btn_add_schedule. Adding a view needs a field,
    // a constructor parameter and a required call here, all in matching position.
    return new ActivityReservationBinding((LinearLayout) rootView,
        required(rootView, R.id.toolbar),
        required(rootView, R.id.toolbar_calendar_image),
        required(rootView, R.id.toolbar_save_search_conditions),
        required(rootView, R.id.iv_info),
        required(rootView, R.id.caption_icon),
        required(rootView, R.id.equipment_image),
        required(rootView, R.id.tutorial_container),
        required(rootView, R.id.container),
        required(rootView, R.id.btn_add_schedule));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
