package jp.co.jalrelin.exreserve.util

import android.content.Context
import androidx.annotation.StringRes
import java.util.Locale
import jp.co.jalrelin.exreserve.or.R

object StringUtil {
    /**
     * Name of the app's notification channel, shown in the system's notification settings.
     */
    @StringRes
    fun getNotificationChannelNameResId(): Int = R.string.notification_channel_name

    /**
     * QR乗車の何人目か: the 1-based position of the ticket among the reservation's QR codes.
     */
    fun formatRideCount(context: Context, rideCount: Int): String =
        context.getString(R.string.ride_qr_ride_count, rideCount)

    /**
     * The same for a ticket that rides another train than the reserved one.
     */
    fun formatOtherRideCount(context: Context, rideCount: Int): String =
        context.getString(R.string.ride_qr_other_ride_count, rideCount)

    /**
     * A ticket code starts with the two-character product code (see DatabaseManager.findProduct);
     * only such a code can be named in a request to change the product.
     */
    fun isTicketCodeValid(ticketCode: String?): Boolean =
        ticketCode != null && ticketCode.length >= PRODUCT_CODE_LENGTH && ticketCode.all { it.isLetterOrDigit() }

    /**
     * A seat code is "CCRRX": two digits of car, two of row and the seat letter, e.g. "0712A"
     * gives car 7, seat "12A". A code of any other shape is shown as it is.
     */
    fun formatSeatCode(context: Context, seatCode: String): String {
        if (seatCode.length != SEAT_CODE_LENGTH) return seatCode
        val car = seatCode.substring(0, 2).toIntOrNull() ?: return seatCode
        val row = seatCode.substring(2, 4).toIntOrNull() ?: return seatCode
        return context.getString(R.string.car_and_seat_format).format(Locale.ENGLISH, car, "$row${seatCode.substring(4)}")
    }

    /**
     * A ticket over several trains holds one "CCRRX" code a train, one after the other.
     */
    fun formatSeatCodeForMultipleTrains(context: Context, seatCode: String): String =
        seatCode.chunked(SEAT_CODE_LENGTH).joinToString(" / ") { formatSeatCode(context, it) }

    private const val PRODUCT_CODE_LENGTH = 2
    private const val SEAT_CODE_LENGTH = 5
}
