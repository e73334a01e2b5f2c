/*
 * Binds the reserve-confirm layout: a ScrollView root over six TextViews, one LinearLayout, one
 * EditText and two Buttons. Inflating goes through bind, which resolves these ten children by id
 * with required and hands them to the private constructor; apart from getRoot, the resulting final
 * fields are the only handles the binding offers.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_reserve_confirm.xml, in the shape the Android build generates. */
public final class FragmentReserveConfirmBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView reserveConfirmAttention;

  /**
   * Typed as LinearLayout, so the view carrying reserve_confirm_ways must be a LinearLayout or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout reserveConfirmWays;

  @NonNull
  public final TextView reserveConfirmPassengers;

  @NonNull
  public final TextView reserveConfirmAmount;

  @NonNull
  public final TextView reserveConfirmCard;

  @NonNull
  public final TextView reserveConfirmDelayNote;

  /**
   * The only EditText in this binding; its lookup in bind must resolve to an EditText or a
   * subclass.
   */
  @NonNull
  public final EditText reserveConfirmSecurityCode;

  @NonNull
  public final TextView reserveConfirmTicketRule;

  @NonNull
  public final Button reserveConfirmBackButton;

  @NonNull
  public final Button reserveConfirmReserveButton;

  private FragmentReserveConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView reserveConfirmAttention,
      @NonNull LinearLayout reserveConfirmWays,
      @NonNull TextView reserveConfirmPassengers,
      @NonNull TextView reserveConfirmAmount,
      @NonNull TextView reserveConfirmCard,
      @NonNull TextView reserveConfirmDelayNote,
      @NonNull EditText reserveConfirmSecurityCode,
      @NonNull TextView reserveConfirmTicketRule,
      @NonNull Button reserveConfirmBackButton,
      @NonNull Button reserveConfirmReserveButton) {
    this.rootView = rootView;
    this.reserveConfirmAttention = reserveConfirmAttention;
    this.reserveConfirmWays = reserveConfirmWays;
    this.reserveConfirmPassengers = reserveConfirmPassengers;
    this.reserveConfirmAmount = reserveConfirmAmount;
    this.reserveConfirmCard = reserveConfirmCard;
    this.reserveConfirmDelayNote = reserveConfirmDelayNote;
    this.reserveConfirmSecurityCode = reserveConfirmSecurityCode;
    this.reserveConfirmTicketRule = reserveConfirmTicketRule;
    this.reserveConfirmBackButton = reserveConfirmBackButton;
    this.reserveConfirmReserveButton = reserveConfirmReserveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, which yields a detached root without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout root rather than the parent;
    // attaching, if requested, is done with addView.
    View root = inflater.inflate(R.layout.fragment_reserve_confirm, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveConfirmBinding bind(@NonNull View rootView) {
    // The cast runs before the ten lookups, which go left to right; the first missing id in that
    // order ends bind with its name in the message.
    return new FragmentReserveConfirmBinding((ScrollView) rootView,
        required(rootView, R.id.reserve_confirm_attention),
        required(rootView, R.id.reserve_confirm_ways),
        required(rootView, R.id.reserve_confirm_passengers),
        required(rootView, R.id.reserve_confirm_amount),
        required(rootView, R.id.reserve_confirm_card),
        required(rootView, R.id.reserve_confirm_delay_note),
        required(rootView, R.id.reserve_confirm_security_code),
        required(rootView, R.id.reserve_confirm_ticket_rule),
        required(rootView, R.id.reserve_confirm_back_button),
        required(rootView, R.id.reserve_confirm_reserve_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Because T is inferred from the constructor parameter, a found view of the wrong class is not
    // caught here but at the call in bind.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
