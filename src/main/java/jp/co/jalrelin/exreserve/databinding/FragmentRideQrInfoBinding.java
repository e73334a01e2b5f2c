/*
 * Holds the QR ride information screen: a QR image, several text views and share and print buttons
 * under a ScrollView root. inflate reads fragment_ride_qr_info and passes the root to bind, which
 * resolves all nine IDs in the order of the constructor's parameters. The binding only exposes the
 * views; filling the image and texts is up to the code that holds it.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_ride_qr_info.xml, in the shape the Android build generates. */
public final class FragmentRideQrInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to R.id.ride_qr_image; the binding sets no bitmap or drawable, so the image shows
   * whatever the layout defines until the caller sets one.
   */
  @NonNull
  public final ImageView rideQrImage;

  @NonNull
  public final TextView rideQrRideDate;

  @NonNull
  public final TextView rideQrTrain;

  @NonNull
  public final TextView rideQrStations;

  @NonNull
  public final TextView rideQrRideCount;

  @NonNull
  public final TextView rideQrTicketNumber;

  @NonNull
  public final TextView rideQrCaption;

  @NonNull
  public final Button rideQrShareButton;

  @NonNull
  public final Button rideQrPrintButton;

  /**
   * Parameter order must match the order of the required calls in bind, since the views are passed
   * by position; swapping two TextView arguments would compile but bind the wrong views.
   */
  private FragmentRideQrInfoBinding(@NonNull ScrollView rootView,
      @NonNull ImageView rideQrImage,
      @NonNull TextView rideQrRideDate,
      @NonNull TextView rideQrTrain,
      @NonNull TextView rideQrStations,
      @NonNull TextView rideQrRideCount,
      @NonNull TextView rideQrTicketNumber,
      @NonNull TextView rideQrCaption,
      @NonNull Button rideQrShareButton,
      @NonNull Button rideQrPrintButton) {
    this.rootView = rootView;
    this.rideQrImage = rideQrImage;
    this.rideQrRideDate = rideQrRideDate;
    this.rideQrTrain = rideQrTrain;
    this.rideQrStations = rideQrStations;
    this.rideQrRideCount = rideQrRideCount;
    this.rideQrTicketNumber = rideQrTicketNumber;
    this.rideQrCaption = rideQrCaption;
    this.rideQrShareButton = rideQrShareButton;
    this.rideQrPrintButton = rideQrPrintButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideQrInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideQrInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ride_qr_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideQrInfoBinding bind(@NonNull View rootView) {
    // Nine lookups run left to right; with, say, the ride count and the print button both missing,
    // the error names R.id.ride_qr_ride_count because it comes first.
    return new FragmentRideQrInfoBinding((ScrollView) rootView,
        required(rootView, R.id.ride_qr_image),
        required(rootView, R.id.ride_qr_ride_date),
        required(rootView, R.id.ride_qr_train),
        required(rootView, R.id.ride_qr_stations),
        required(rootView, R.id.ride_qr_ride_count),
        required(rootView, R.id.ride_qr_ticket_number),
        required(rootView, R.id.ride_qr_caption),
        required(rootView, R.id.ride_qr_share_button),
        required(rootView, R.id.ride_qr_print_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // A null here means the ID is not below the root, which ends bind with an exception instead of
    // a binding with a null field.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
