/*
 * Binds the purchase history layout: a notice text, a HistoryPeriodView, an empty-state text and a
 * LinearLayout for the list, all under a LinearLayout root. inflate passes the built tree to bind,
 * which looks each view up by an ID carrying the purchase_history_ prefix and stores it under a
 * shorter field name through the private constructor.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import jp.co.jalrelin.exreserve.view.HistoryPeriodView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_purchase_history.xml, in the shape the Android build generates. */
public final class FragmentPurchaseHistoryBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeText;

  /**
   * This must be a HistoryPeriodView in the layout, or bind fails with ClassCastException.
   */
  @NonNull
  public final HistoryPeriodView historyPeriodView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout historyListLayout;

  /**
   * Field names drop the ID prefix, so noticeText holds the view with ID
   * purchase_history_notice_text.
   */
  private FragmentPurchaseHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeText,
      @NonNull HistoryPeriodView historyPeriodView,
      @NonNull TextView emptyText,
      @NonNull LinearLayout historyListLayout) {
    this.rootView = rootView;
    this.noticeText = noticeText;
    this.historyPeriodView = historyPeriodView;
    this.emptyText = emptyText;
    this.historyListLayout = historyListLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchaseHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by the check below, not by the inflater.
    View root = inflater.inflate(R.layout.fragment_purchase_history, parent, false);
    // When the flag is true, the parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseHistoryBinding bind(@NonNull View rootView) {
    // The four IDs are read in constructor order, and any absent one ends binding with
    // NullPointerException.
    return new FragmentPurchaseHistoryBinding((LinearLayout) rootView,
        required(rootView, R.id.purchase_history_notice_text),
        required(rootView, R.id.purchase_history_period_view),
        required(rootView, R.id.purchase_history_empty_text),
        required(rootView, R.id.purchase_history_list_layout));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Only the root's descendants are searched.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
