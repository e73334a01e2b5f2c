/*
 * Gives typed access to the dashboard layout, whose root is a LinearLayout. It exposes two text
 * views, two nested LinearLayouts and eight buttons, twelve children in all. Both inflate
 * overloads create the tree and then call bind; bind can also wrap a tree inflated elsewhere. bind
 * resolves all twelve children through required before the private constructor runs, so one
 * missing ID prevents any binding from being made. The binding keeps only these references;
 * showing or hiding the error banner and filling the information and ads containers are left to
 * callers.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_dashboard.xml, in the shape the Android build generates. */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always present once bound; whether the banner is visible depends on the layout and on callers,
   * not on this class.
   */
  @NonNull
  public final TextView errorBannerText;

  @NonNull
  public final TextView topInformationText;

  /**
   * A nested container that this binding only references and never fills.
   */
  @NonNull
  public final LinearLayout informationListLayout;

  @NonNull
  public final Button informationListButton;

  @NonNull
  public final Button reserveListButton;

  @NonNull
  public final Button trainSearchButton;

  @NonNull
  public final Button customSearchButton;

  @NonNull
  public final Button pushNotificationHistoryButton;

  @NonNull
  public final Button accountButton;

  @NonNull
  public final Button externalSiteLinkButton;

  @NonNull
  public final Button announcementLinkButton;

  /**
   * A second container that the binding neither fills nor clears.
   */
  @NonNull
  public final LinearLayout adsLayout;

  /**
   * Private; bind calls it only after all twelve lookups have succeeded, so no field is null.
   */
  private FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorBannerText,
      @NonNull TextView topInformationText,
      @NonNull LinearLayout informationListLayout,
      @NonNull Button informationListButton,
      @NonNull Button reserveListButton,
      @NonNull Button trainSearchButton,
      @NonNull Button customSearchButton,
      @NonNull Button pushNotificationHistoryButton,
      @NonNull Button accountButton,
      @NonNull Button externalSiteLinkButton,
      @NonNull Button announcementLinkButton,
      @NonNull LinearLayout adsLayout) {
    this.rootView = rootView;
    this.errorBannerText = errorBannerText;
    this.topInformationText = topInformationText;
    this.informationListLayout = informationListLayout;
    this.informationListButton = informationListButton;
    this.reserveListButton = reserveListButton;
    this.trainSearchButton = trainSearchButton;
    this.customSearchButton = customSearchButton;
    this.pushNotificationHistoryButton = pushNotificationHistoryButton;
    this.accountButton = accountButton;
    this.externalSiteLinkButton = externalSiteLinkButton;
    this.announcementLinkButton = announcementLinkButton;
    this.adsLayout = adsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and false to the full overload, so the tree comes back detached.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only decides the root's layout params; attaching happens below and
    // fails on a null parent with attachToParent true.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws. The twelve IDs are checked in argument
    // order, so with both dashboard_error_banner_text and dashboard_ads_layout missing, only the
    // banner ID appears in the exception.
    return new FragmentDashboardBinding((LinearLayout) rootView,
        required(rootView, R.id.dashboard_error_banner_text),
        required(rootView, R.id.dashboard_top_information_text),
        required(rootView, R.id.dashboard_information_list_layout),
        required(rootView, R.id.dashboard_information_list_button),
        required(rootView, R.id.dashboard_reserve_list_button),
        required(rootView, R.id.dashboard_train_search_button),
        required(rootView, R.id.dashboard_custom_search_button),
        required(rootView, R.id.dashboard_push_notification_history_button),
        required(rootView, R.id.dashboard_account_button),
        required(rootView, R.id.dashboard_external_site_link_button),
        required(rootView, R.id.dashboard_announcement_link_button),
        required(rootView, R.id.dashboard_ads_layout));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Each lookup searches only below rootView; a view of the wrong class, such as a TextView at a
    // button ID, fails with ClassCastException in bind.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Used only on the failure path, to give the message a resource name instead of a raw
      // integer.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
