/*
 * Binds the pre-order information layout, whose root is a ScrollView, to its message text and
 * confirm button. Inflating leads to bind, which finds both views and builds the binding through
 * the private constructor, so the fields are set once and never change.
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

/** View binding for res/layout/fragment_pre_order_information.xml, in the shape the Android build generates. */
public final class FragmentPreOrderInformationBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout-rooted bindings, this root is a ScrollView, and bind's cast enforces
   * that.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView preOrderMessage;

  @NonNull
  public final Button preOrderConfirmButton;

  /**
   * Reached only from bind, after both children have been found.
   */
  private FragmentPreOrderInformationBinding(@NonNull ScrollView rootView,
      @NonNull TextView preOrderMessage,
      @NonNull Button preOrderConfirmButton) {
    this.rootView = rootView;
    this.preOrderMessage = preOrderMessage;
    this.preOrderConfirmButton = preOrderConfirmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreOrderInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent, which leaves the root unattached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreOrderInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The third argument stays false and the attachment is done by hand below, so the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_pre_order_information, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreOrderInformationBinding bind(@NonNull View rootView) {
    // A root of any other class throws ClassCastException at this cast.
    return new FragmentPreOrderInformationBinding((ScrollView) rootView,
        required(rootView, R.id.pre_order_message),
        required(rootView, R.id.pre_order_confirm_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The missing ID is reported by its resource name rather than its integer value.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
