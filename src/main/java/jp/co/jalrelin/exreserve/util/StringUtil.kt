package jp.co.jalrelin.exreserve.util

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

object StringUtil {
    /**
     * Name of the app's notification channel, shown in the system's notification settings.
     */
    @StringRes
    fun getNotificationChannelNameResId(): Int = R.string.notification_channel_name
}
