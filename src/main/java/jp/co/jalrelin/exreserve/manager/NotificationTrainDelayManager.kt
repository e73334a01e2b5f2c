package jp.co.jalrelin.exreserve.manager

import android.content.Context

/**
 * Keeps on this device whether train delay notices are shown as push notifications. The other
 * train delay settings live on the server with the member's profile.
 */
object NotificationTrainDelayManager {
    private const val PREFERENCE_NAME = "notification_train_delay"
    private const val KEY_ENABLED = "is_enabled"

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Nothing stored yet counts as enabled.
     */
    fun isEnabled(context: Context): Boolean =
        preferences(context).getBoolean(KEY_ENABLED, true)

    fun setEnabled(context: Context, isEnabled: Boolean) {
        preferences(context).edit().putBoolean(KEY_ENABLED, isEnabled).apply()
    }
}
