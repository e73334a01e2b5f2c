/*
 * Binds the product selection layout: a ScrollView root, three text views and a LinearLayout
 * container. inflate builds the tree and defers to bind, which finds each view under the root and
 * hands them to the private constructor. Because every view is required, a layout without one of
 * these IDs fails at bind with an exception rather than leaving a null field.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_product_select.xml, in the shape the Android build generates. */
public final class FragmentProductSelectBinding implements ViewBinding {
  /**
   * bind casts the inflated root to ScrollView, and getRoot returns this field.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView productSelectTrains;

  @NonNull
  public final TextView productSelectPoint;

  @NonNull
  public final TextView productSelectOnHold;

  /**
   * This is typed as a LinearLayout rather than a text view, so callers can add or remove child
   * views inside it.
   */
  @NonNull
  public final LinearLayout productSelectProducts;

  /**
   * Parameter order matches the required calls in bind, where the three TextView IDs could be
   * swapped without a compile error.
   */
  private FragmentProductSelectBinding(@NonNull ScrollView rootView,
      @NonNull TextView productSelectTrains,
      @NonNull TextView productSelectPoint,
      @NonNull TextView productSelectOnHold,
      @NonNull LinearLayout productSelectProducts) {
    this.rootView = rootView;
    this.productSelectTrains = productSelectTrains;
    this.productSelectPoint = productSelectPoint;
    this.productSelectOnHold = productSelectOnHold;
    this.productSelectProducts = productSelectProducts;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are taken from a container, and the root is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the check below, so a given parent lends only layout params at this
    // step.
    View root = inflater.inflate(R.layout.fragment_product_select, parent, false);
    // The parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductSelectBinding bind(@NonNull View rootView) {
    // Each required call is typed by its constructor parameter, so the container ID must name a
    // LinearLayout or a ClassCastException follows.
    return new FragmentProductSelectBinding((ScrollView) rootView,
        required(rootView, R.id.product_select_trains),
        required(rootView, R.id.product_select_point),
        required(rootView, R.id.product_select_on_hold),
        required(rootView, R.id.product_select_products));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Views below the root are searched, and a miss yields null.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
