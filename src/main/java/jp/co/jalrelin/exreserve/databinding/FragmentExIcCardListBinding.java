/*
 * Binds the Ex IC card list layout: a ScrollView root with a card number text and an add button.
 * Either inflate overload builds the tree and hands the root to bind, which resolves both views by
 * id and throws naming the first one it cannot find.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ex_ic_card_list.xml, in the shape the Android build generates. */
public final class FragmentExIcCardListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A TextView holding the number; this binding reads and writes nothing in it.
   */
  @NonNull
  public final TextView exIcCardNumber;

  /**
   * No listener is attached here; the owning code sets what pressing it does.
   */
  @NonNull
  public final Button exIcCardAddButton;

  private FragmentExIcCardListBinding(@NonNull ScrollView rootView,
      @NonNull TextView exIcCardNumber,
      @NonNull Button exIcCardAddButton) {
    this.rootView = rootView;
    this.exIcCardNumber = exIcCardNumber;
    this.exIcCardAddButton = exIcCardAddButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExIcCardListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is returned detached and with only its XML layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExIcCardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout root, which is the view bind expects.
    View root = inflater.inflate(R.layout.fragment_ex_ic_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExIcCardListBinding bind(@NonNull View rootView) {
    // ex_ic_card_number is looked up before ex_ic_card_add_button, so if both are absent the error
    // names the number text.
    return new FragmentExIcCardListBinding((ScrollView) rootView,
        required(rootView, R.id.ex_ic_card_number),
        required(rootView, R.id.ex_ic_card_add_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Looks only below rootView, so ids in other layouts cannot be matched.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // The message carries the full resource name so the absent id is easy to find in the layout.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
