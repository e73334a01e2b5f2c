/*
 * Binds a LinearLayout containing seven required views: five TextViews, a nested LinearLayout and
 * an ImageView. bind looks them all up in one pass and only then calls the constructor, so a
 * binding never exists with only part of its views.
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

/** View binding for res/layout/view_person_spinner.xml, in the shape the Android build generates. */
public final class ViewPersonSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spinnerTitle;

  /**
   * A container itself, yet the other children are searched from the root, so they are found
   * whether or not they sit inside this layout.
   */
  @NonNull
  public final LinearLayout personSpinnerLayout;

  @NonNull
  public final TextView personAdultNumberTitle;

  @NonNull
  public final TextView personAdultNumber;

  @NonNull
  public final TextView personChildNumberTitle;

  @NonNull
  public final TextView personChildNumber;

  @NonNull
  public final ImageView personChildNumberSpinnerDropDownIcon;

  /**
   * Parameter order must match the argument order in bind; swapping two of the TextView arguments
   * there would still compile and silently bind the wrong views.
   */
  private ViewPersonSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spinnerTitle,
      @NonNull LinearLayout personSpinnerLayout,
      @NonNull TextView personAdultNumberTitle,
      @NonNull TextView personAdultNumber,
      @NonNull TextView personChildNumberTitle,
      @NonNull TextView personChildNumber,
      @NonNull ImageView personChildNumberSpinnerDropDownIcon) {
    this.rootView = rootView;
    this.spinnerTitle = spinnerTitle;
    this.personSpinnerLayout = personSpinnerLayout;
    this.personAdultNumberTitle = personAdultNumberTitle;
    this.personAdultNumber = personAdultNumber;
    this.personChildNumberTitle = personChildNumberTitle;
    this.personChildNumber = personChildNumber;
    this.personChildNumberSpinnerDropDownIcon = personChildNumberSpinnerDropDownIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPersonSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, leaving the caller to place the returned root into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPersonSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_person_spinner, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPersonSpinnerBinding bind(@NonNull View rootView) {
    // The seven lookups run in argument order; for example, if person_adult_number and
    // person_child_number are both absent, the exception names person_adult_number because it
    // comes first.
    return new ViewPersonSpinnerBinding((LinearLayout) rootView,
        required(rootView, R.id.spinner_title),
        required(rootView, R.id.person_spinner_layout),
        required(rootView, R.id.person_adult_number_title),
        required(rootView, R.id.person_adult_number),
        required(rootView, R.id.person_child_number_title),
        required(rootView, R.id.person_child_number),
        required(rootView, R.id.person_child_number_spinner_drop_down_icon));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Each call walks the subtree again, so bind costs seven searches of the layout; keeping the
    // returned binding avoids repeating them.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
