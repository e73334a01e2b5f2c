package jp.co.jalrelin.exreserve.manager

import android.app.Application
import android.content.Context

/**
 * Stand-in for the AppsFlyer attribution SDK, which can't be had here: nothing is sent anywhere.
 * It counts the app's launches, tracking starts and logged events in its own preferences, and
 * keeps the customer user ID given before start().
 */
object AppsFlyerManager {
    private var customerUserId: String? = null

    private fun record(context: Context, key: String) {
        val preferences = context.getSharedPreferences("AppsFlyer", Context.MODE_PRIVATE)
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).putString("customerUserId", customerUserId).apply()
    }

    fun init(application: Application) = record(application, "launch")

    fun setCustomerUserId(id: String?) {
        customerUserId = id
    }

    fun start(context: Context) = record(context, "start")

    fun trackEventUserRegister(context: Context, hashedSmsAddress: String) = record(context, "user_register")

    fun logReserveCompleteEvent(context: Context) = record(context, "reserve_complete")
}
