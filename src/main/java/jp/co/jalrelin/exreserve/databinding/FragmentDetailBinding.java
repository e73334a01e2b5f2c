/*
 * Binds the detail layout under a LinearLayout root: title, date and body texts, an information
 * list container, a WebView and a done button. Either inflate overload creates the tree and bind
 * fills all six fields, each cast to its field's type. informationListLayout is typed as a
 * LinearLayout, so callers can add or remove child rows in it directly. The WebView held here is
 * the live instance in the tree, so anything loaded into it through this field shows on screen.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_detail.xml, in the shape the Android build generates. */
public final class FragmentDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView bodyText;

  /**
   * Typed as LinearLayout rather than View so callers can call addView or removeAllViews on it;
   * bind fails if the layout puts another view type under this id.
   */
  @NonNull
  public final LinearLayout informationListLayout;

  /**
   * This field refers to the same WebView for the whole life of the binding; page loads and
   * settings changes are made on it directly.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final Button doneButton;

  private FragmentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView dateText,
      @NonNull TextView bodyText,
      @NonNull LinearLayout informationListLayout,
      @NonNull WebView webView,
      @NonNull Button doneButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.dateText = dateText;
    this.bodyText = bodyText;
    this.informationListLayout = informationListLayout;
    this.webView = webView;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps the layout root as the returned view; parent, if given, only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    // Six lookups run top to bottom after the root cast; the first missing id stops bind with its
    // name, so ids listed after it are not checked.
    return new FragmentDetailBinding((LinearLayout) rootView,
        required(rootView, R.id.detail_title_text),
        required(rootView, R.id.detail_date_text),
        required(rootView, R.id.detail_body_text),
        required(rootView, R.id.detail_information_list_layout),
        required(rootView, R.id.detail_web_view),
        required(rootView, R.id.detail_done_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches only below rootView, so the generic-looking ids of this layout cannot match views
    // in other screens.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // An unknown id makes getResourceName throw Resources.NotFoundException before this line.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
