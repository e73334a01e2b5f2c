/*
 * Holds the round-trip confirmation screen: a message text and confirm, back and top buttons under
 * a ScrollView root. inflate reads fragment_round_trip_confirm and passes the root to bind, which
 * resolves the four IDs in order and stores the views in final fields, so the binding is complete
 * once returned.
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

/** View binding for res/layout/fragment_round_trip_confirm.xml, in the shape the Android build generates. */
public final class FragmentRoundTripConfirmBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView roundTripConfirmMessage;

  @NonNull
  public final Button roundTripConfirmButton;

  /**
   * Bound to R.id.round_trip_back_button; all three buttons are plain fields, so what each one
   * does is decided by the click listeners the caller sets.
   */
  @NonNull
  public final Button roundTripBackButton;

  @NonNull
  public final Button roundTripTopButton;

  /**
   * Private so a binding comes only through bind, after every view has been found.
   */
  private FragmentRoundTripConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView roundTripConfirmMessage,
      @NonNull Button roundTripConfirmButton,
      @NonNull Button roundTripBackButton,
      @NonNull Button roundTripTopButton) {
    this.rootView = rootView;
    this.roundTripConfirmMessage = roundTripConfirmMessage;
    this.roundTripConfirmButton = roundTripConfirmButton;
    this.roundTripBackButton = roundTripBackButton;
    this.roundTripTopButton = roundTripTopButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoundTripConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoundTripConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_round_trip_confirm, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent; with attachToParent true and a null parent, addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoundTripConfirmBinding bind(@NonNull View rootView) {
    return new FragmentRoundTripConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.round_trip_confirm_message),
        required(rootView, R.id.round_trip_confirm_button),
        required(rootView, R.id.round_trip_back_button),
        required(rootView, R.id.round_trip_top_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Searches the root's children and their descendants, so the IDs may sit at any depth below
    // the root.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
