package jp.co.jalrelin.exreserve.manager

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import de.devland.esperandro.Esperandro
import jp.co.jalrelin.exreserve.model.preference.DeviceTokenPreference
import jp.co.jalrelin.exreserve.or.R

/**
 * The token lives in DeviceTokenPreference through Esperandro; each call fetches the preferences
 * again.
 */
object DeviceTokenManager {
    /**
     * Get the stored device token.
     *
     * @param context Context
     * @return Stored device token
     */
    fun getDeviceToken(context: Context): String {
        return de.devland.esperandro.Esperandro.getPreferences(jp.co.jalrelin.exreserve.model.preference.DeviceTokenPreference::class.java, context).deviceToken()
    }

    /**
     * Store the device token.
     *
     * @param context Context
     * @param deviceToken Device token to store
     */
    fun setDeviceToken(context: Context, deviceToken: String) {
        de.devland.esperandro.Esperandro.getPreferences(jp.co.jalrelin.exreserve.model.preference.DeviceTokenPreference::class.java, context).deviceToken(deviceToken)
    }

    /**
     * Check whether a device token is stored.
     *
     * @param context Context
     * @return True if a device token is stored
     */
    fun hasDeviceToken(context: Context): Boolean {
        val token = Esperandro.getPreferences(DeviceTokenPreference::class.java, context)
        // An empty token counts as not stored.
        return token.deviceToken().isNotEmpty()
    }

    /**
     * Check whether notifications are enabled.
     *
     * @param context Context
     * @return True if notifications are enabled
     */
    fun isNotificationEnabled(context: Context): Boolean {
        // On O and later, notifications also need the app's channel to exist and to not be set to
        // IMPORTANCE_NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channels = notificationManager
                .notificationChannels
            // A channel that has not been created yet means disabled; this check also keeps
            // getNotificationChannel below from being called for a missing id.
            if (!channels
                .map { it.id }
                .contains(context.getString(R.string.notification_channel_id))
            ) {
                return false
            }
            return notificationManager.areNotificationsEnabled()
                && notificationManager.getNotificationChannel(context.getString(R.string.notification_channel_id)).importance != NotificationManager.IMPORTANCE_NONE
        }
        else {
            // Below O there are no channels, so no channel check is made.
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
