/*
 * Binds the credit-card notice layout, whose root is a LinearLayout, to two text views and a
 * button held in public final fields. The inflate overloads create the tree and always finish in
 * bind; bind also accepts a tree built elsewhere. Each child is resolved by ID through required,
 * and a missing one aborts the bind. The binding adds nothing beyond these references and getRoot.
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

/** View binding for res/layout/fragment_credit_card_notice.xml, in the shape the Android build generates. */
public final class FragmentCreditCardNoticeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeText;

  @NonNull
  public final TextView cardNumberText;

  @NonNull
  public final Button nextButton;

  /**
   * Private; bind calls it only after all three lookups have succeeded.
   */
  private FragmentCreditCardNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeText,
      @NonNull TextView cardNumberText,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.noticeText = noticeText;
    this.cardNumberText = cardNumberText;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root is returned on its own.
   */
  @NonNull
  public static FragmentCreditCardNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditCardNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here; the addView below needs it to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_credit_card_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditCardNoticeBinding bind(@NonNull View rootView) {
    // The cast fails for a root that is not a LinearLayout; notice_text is checked first, then
    // card_number_text, then next_button, and the first missing one is named.
    return new FragmentCreditCardNoticeBinding((LinearLayout) rootView,
        required(rootView, R.id.notice_text),
        required(rootView, R.id.card_number_text),
        required(rootView, R.id.next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The search is limited to rootView's own subtree.
    T view = ViewBindings.findChildViewById(rootView, id);
    // null means the layout lacks this ID, which the binding treats as a hard error, never an
    // optional view.
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
