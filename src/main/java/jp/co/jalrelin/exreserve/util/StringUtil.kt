package jp.co.jalrelin.exreserve.util

import android.content.Context
import androidx.annotation.StringRes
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
}
