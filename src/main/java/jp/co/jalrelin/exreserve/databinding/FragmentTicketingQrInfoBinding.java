/*
 * Inflates the ticketing QR information layout, whose root is a ScrollView, and binds one
 * ImageView and five TextViews to public final fields. A view tree can come from either inflate
 * overload, or an existing tree can be passed straight to bind. Either way, bind checks that every
 * ID is present and that the root and each child have the expected class before it builds the
 * binding. No field is ever null once construction succeeds.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ticketing_qr_info.xml, in the shape the Android build generates. */
public final class FragmentTicketingQrInfoBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the layout's top element. The cast in bind enforces this, and
   * getRoot returns the narrower type so callers need no cast of their own.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound from ticketing_qr_image. Like every field here, it refers to a view inside this
   * binding's own tree, so it outlives the binding only as long as that tree does.
   */
  @NonNull
  public final ImageView ticketingQrImage;

  @NonNull
  public final TextView ticketingQrAcceptCode;

  @NonNull
  public final TextView ticketingQrAcceptCodeLimit;

  @NonNull
  public final TextView ticketingQrIssuedDate;

  @NonNull
  public final TextView ticketingQrUserId;

  @NonNull
  public final TextView ticketingQrCaption;

  private FragmentTicketingQrInfoBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ticketingQrImage,
      @NonNull TextView ticketingQrAcceptCode,
      @NonNull TextView ticketingQrAcceptCodeLimit,
      @NonNull TextView ticketingQrIssuedDate,
      @NonNull TextView ticketingQrUserId,
      @NonNull TextView ticketingQrCaption) {
    this.rootView = rootView;
    this.ticketingQrImage = ticketingQrImage;
    this.ticketingQrAcceptCode = ticketingQrAcceptCode;
    this.ticketingQrAcceptCodeLimit = ticketingQrAcceptCodeLimit;
    this.ticketingQrIssuedDate = ticketingQrIssuedDate;
    this.ticketingQrUserId = ticketingQrUserId;
    this.ticketingQrCaption = ticketingQrCaption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTicketingQrInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A shorthand for inflating without a container. The result must later be attached by the
    // caller, for example by returning getRoot from a fragment's view creation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTicketingQrInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to build layout params for the root, then attached manually when
    // asked. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_ticketing_qr_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a tree inflated elsewhere, as long as its root is a ScrollView and all six IDs
   * exist below it.
   */
  @NonNull
  public static FragmentTicketingQrInfoBinding bind(@NonNull View rootView) {
    // Six lookups in constructor order, from ticketing_qr_image to ticketing_qr_caption. For
    // example, a layout missing only ticketing_qr_issued_date passes three checks and throws on
    // the fourth.
    return new FragmentTicketingQrInfoBinding((ScrollView) rootView,
        required(rootView, R.id.ticketing_qr_image),
        required(rootView, R.id.ticketing_qr_accept_code),
        required(rootView, R.id.ticketing_qr_accept_code_limit),
        required(rootView, R.id.ticketing_qr_issued_date),
        required(rootView, R.id.ticketing_qr_user_id),
        required(rootView, R.id.ticketing_qr_caption));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // The generic return lets one helper serve ImageView and TextView alike. The concrete type is
    // checked where bind passes the value on.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
