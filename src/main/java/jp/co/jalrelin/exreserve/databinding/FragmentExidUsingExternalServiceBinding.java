/*
 * Binds the layout listing external services used with the account: a LinearLayout root holding a
 * service list container and a link button. Either inflate overload builds the tree and bind
 * resolves both views by id, throwing with the name of any that is absent. serviceList is exposed
 * as a LinearLayout so callers can add one child view per service.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_exid_using_external_service.xml, in the shape the Android build generates. */
public final class FragmentExidUsingExternalServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout so callers can add or clear child rows; bind fails if the layout puts
   * another view type under service_list.
   */
  @NonNull
  public final LinearLayout serviceList;

  /**
   * No click listener is set here; the owning code decides what the button does.
   */
  @NonNull
  public final Button linkButton;

  private FragmentExidUsingExternalServiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout serviceList,
      @NonNull Button linkButton) {
    this.rootView = rootView;
    this.serviceList = serviceList;
    this.linkButton = linkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExidUsingExternalServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is returned without being attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExidUsingExternalServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag returns the inflated root rather than the parent, and a non-null parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_exid_using_external_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExidUsingExternalServiceBinding bind(@NonNull View rootView) {
    // service_list is looked up before link_button; the same service_list id is also used by
    // FragmentExternalServiceLinkBinding, but each lookup stays inside its own root.
    return new FragmentExidUsingExternalServiceBinding((LinearLayout) rootView,
        required(rootView, R.id.service_list),
        required(rootView, R.id.link_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Returns null when nothing below rootView matches, which the next check turns into an
    // exception.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // The full resource name tells which of the two ids is absent.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
