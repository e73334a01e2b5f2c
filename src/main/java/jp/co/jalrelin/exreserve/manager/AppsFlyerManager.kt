package jp.co.jalrelin.exreserve.manager

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for the AppsFlyer attribution SDK, which can't be had here: nothing is sent anywhere.
 * It records locally, in its own preferences, the app's launches, the customer user ID, the
 * tracking starts and the events the app logs (each event name with a count).
 */
object AppsFlyerManager {
    private const val PREFERENCE_NAME = "AppsFlyer"
    private const val KEY_LAUNCH_COUNT = "launchCount"
    private const val KEY_CUSTOMER_USER_ID = "customerUserId"
    private const val KEY_START_COUNT = "startCount"
    private const val EVENT_USER_REGISTER = "event_user_register"
    private const val EVENT_RESERVE_COMPLETE = "event_reserve_complete"

    private var customerUserId: String? = null

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    private fun count(context: Context, key: String) {
        val preferences = preferences(context)
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply()
    }

    fun init(application: Application) {
        count(application, KEY_LAUNCH_COUNT)
    }

    fun setCustomerUserId(id: String?) {
        customerUserId = id
    }

    fun start(context: Context) {
        preferences(context).edit().putString(KEY_CUSTOMER_USER_ID, customerUserId).apply()
        count(context, KEY_START_COUNT)
    }

    fun trackEventUserRegister(context: Context, hashedSmsAddress: String) {
        preferences(context).edit().putString(EVENT_USER_REGISTER + "_sms", hashedSmsAddress).apply()
        count(context, EVENT_USER_REGISTER)
    }

    fun logReserveCompleteEvent(context: Context) {
        count(context, EVENT_RESERVE_COMPLETE)
    }
}
