/*
 * Binds activity_ic_card_scan, keeping its LinearLayout root, the toolbar, a SurfaceView under
 * ic_card_scan_preview, and a TextView under ic_card_scan_hint. Both inflate overloads end in
 * bind. bind resolves the three ids in order through required and only then calls the private
 * constructor. The first id missing from the layout throws, so a returned binding holds three
 * non-null views.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/activity_ic_card_scan.xml, in the shape the Android build generates. */
public final class ActivityIcCardScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as SurfaceView; a view of another class under ic_card_scan_preview makes bind fail with
   * ClassCastException rather than the NullPointerException from required.
   */
  @NonNull
  public final SurfaceView icCardScanPreview;

  @NonNull
  public final TextView icCardScanHint;

  private ActivityIcCardScanBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull SurfaceView icCardScanPreview,
      @NonNull TextView icCardScanHint) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.icCardScanPreview = icCardScanPreview;
    this.icCardScanHint = icCardScanHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIcCardScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIcCardScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The attach flag given to the inflater is always false; the caller's attachToParent is
    // honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ic_card_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIcCardScanBinding bind(@NonNull View rootView) {
    // Argument order fixes the lookup order toolbar, preview, hint, so with several ids absent
    // only the first one is reported.
    return new ActivityIcCardScanBinding((LinearLayout) rootView,
        required(rootView, R.id.toolbar),
        required(rootView, R.id.ic_card_scan_preview),
        required(rootView, R.id.ic_card_scan_hint));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    // Only descendants of the root are searched; a null here means none of them carries this id.
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
