/*
 * Inflates the train search layout and binds a subtitle view, a pager container, a SmartTabLayout,
 * a ViewPager and a nested search button binding, exposing them as public final fields. bind
 * treats the root LinearLayout as both the binding root and trainSearchLayout. It looks up the
 * other views among the root's descendants, and builds the nested binding by passing the view
 * found under search_button_layout to ViewSearchButtonBinding.bind. A missing ID, or any failure
 * in the nested bind, stops construction before the instance exists.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import jp.co.jalrelin.exreserve.or.R;
import jp.co.jalrelin.exreserve.view.reservation.SubTitleView;

/** View binding for res/layout/fragment_train_search.xml, in the shape the Android build generates. */
public final class FragmentTrainSearchBinding implements ViewBinding {
  /**
   * The same object as trainSearchLayout. bind passes the root for both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID: bind passes the root itself, since the required lookup searches only
   * below the root and could not find the root's own ID.
   */
  @NonNull
  public final LinearLayout trainSearchLayout;

  @NonNull
  public final SubTitleView subTitleView;

  @NonNull
  public final LinearLayout pagerContainer;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * A nested binding rather than a view. Its root is the view found under search_button_layout in
   * this layout.
   */
  @NonNull
  public final ViewSearchButtonBinding searchButtonLayout;

  /**
   * Receives views that bind has already checked, plus the nested binding, which is fully
   * constructed before this runs.
   */
  private FragmentTrainSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout trainSearchLayout,
      @NonNull SubTitleView subTitleView,
      @NonNull LinearLayout pagerContainer,
      @NonNull SmartTabLayout tabLayout,
      @NonNull ViewPager viewPager,
      @NonNull ViewSearchButtonBinding searchButtonLayout) {
    this.rootView = rootView;
    this.trainSearchLayout = trainSearchLayout;
    this.subTitleView = subTitleView;
    this.pagerContainer = pagerContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.searchButtonLayout = searchButtonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the tree detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params. addView below attaches it when asked, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_train_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainSearchBinding bind(@NonNull View rootView) {
    // The root appears twice, first as the binding root and then as trainSearchLayout. Both casts
    // must succeed, so the layout's top element has to be a LinearLayout.
    return new FragmentTrainSearchBinding((LinearLayout) rootView,
        (LinearLayout) rootView,
        required(rootView, R.id.sub_title_view),
        required(rootView, R.id.pager_container),
        required(rootView, R.id.tab_layout),
        required(rootView, R.id.view_pager),
        ViewSearchButtonBinding.bind(required(rootView, R.id.search_button_layout)));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // T is inferred per call: SubTitleView, LinearLayout, SmartTabLayout, ViewPager, or View for
    // the nested binding's argument.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
