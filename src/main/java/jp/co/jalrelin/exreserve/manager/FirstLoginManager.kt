/*
 * Keeps three boolean flags in one private SharedPreferences file, each read with a default of
 * false, so on a fresh install every flag reads as not yet done until its setter stores true.
 */
package jp.co.jalrelin.exreserve.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * What this install has done after its first login, kept in preferences: the first-activation
 * guidance completed, the notification description shown, and the register screen's
 * notification dialog turned off.
 */
object FirstLoginManager {
    private const val PREFERENCE_NAME = "FirstLogin"
    private const val KEY_FIRST_LOGIN_COMPLETED = "firstLoginCompleted"
    private const val KEY_NOTIFICATION_DESCRIPTION_SHOWN = "notificationDescriptionShown"
    private const val KEY_UN_DISPLAY_REGISTER_NOTIFICATION = "unDisplayRegisterNotification"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after already sees the value.
     */
    private fun putBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    /**
     * False until setFirstLoginCompleted stores true; the setter can also store false to reset it.
     */
    fun isFirstLoginCompleted(context: Context) = preferences(context).getBoolean(KEY_FIRST_LOGIN_COMPLETED, false)

    /**
     * Returns Unit from putBoolean, so callers get no confirmation of the disk write.
     */
    fun setFirstLoginCompleted(context: Context, completed: Boolean) =
        putBoolean(context, KEY_FIRST_LOGIN_COMPLETED, completed)

    fun isNotificationDescriptionShown(context: Context) =
        preferences(context).getBoolean(KEY_NOTIFICATION_DESCRIPTION_SHOWN, false)

    fun setNotificationDescriptionShown(context: Context, shown: Boolean) =
        putBoolean(context, KEY_NOTIFICATION_DESCRIPTION_SHOWN, shown)

    fun isUnDisplayRegisterNotification(context: Context) =
        preferences(context).getBoolean(KEY_UN_DISPLAY_REGISTER_NOTIFICATION, false)

    fun setUnDisplayRegisterNotification(context: Context, unDisplay: Boolean) =
        putBoolean(context, KEY_UN_DISPLAY_REGISTER_NOTIFICATION, unDisplay)
}
