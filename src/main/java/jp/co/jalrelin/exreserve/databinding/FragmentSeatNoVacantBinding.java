/*
 * Holds the no-vacant-seat screen: a message text and one button under a ScrollView root. inflate
 * reads fragment_seat_no_vacant and passes the root to bind, which resolves both IDs and builds
 * the binding, so both paths give the same result for the same root.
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

/** View binding for res/layout/fragment_seat_no_vacant.xml, in the shape the Android build generates. */
public final class FragmentSeatNoVacantBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to R.id.seat_no_vacant_message; its text comes from the layout unless the caller sets
   * another.
   */
  @NonNull
  public final TextView seatNoVacantMessage;

  @NonNull
  public final Button seatNoVacantButton;

  private FragmentSeatNoVacantBinding(@NonNull ScrollView rootView,
      @NonNull TextView seatNoVacantMessage,
      @NonNull Button seatNoVacantButton) {
    this.rootView = rootView;
    this.seatNoVacantMessage = seatNoVacantMessage;
    this.seatNoVacantButton = seatNoVacantButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeatNoVacantBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): detached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeatNoVacantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_seat_no_vacant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeatNoVacantBinding bind(@NonNull View rootView) {
    // The cast requires the layout's root element to be a ScrollView; the message is looked up
    // before the button.
    return new FragmentSeatNoVacantBinding((ScrollView) rootView,
        required(rootView, R.id.seat_no_vacant_message),
        required(rootView, R.id.seat_no_vacant_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Only reached on failure, so the resource-name lookup adds nothing to the normal path.
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
