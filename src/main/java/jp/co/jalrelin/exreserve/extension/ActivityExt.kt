package jp.co.jalrelin.exreserve.extension

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Hides the soft keyboard of this activity's window, whichever view holds the focus.
 */
fun Activity.hideKeyboard() {
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.openCustomTab(url: String) {
    CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))
}

/**
 * App-wide settings kept in their own preferences file.
 */
class AppSettings(private val preferences: SharedPreferences) {

    fun setForeignUser(isForeignUser: Boolean) {
        preferences.edit().putBoolean(KEY_FOREIGN_USER, isForeignUser).apply()
    }

    private companion object {
        const val KEY_FOREIGN_USER = "foreign_user"
    }
}

fun Context.appSettings(): AppSettings =
    AppSettings(getSharedPreferences("app_settings", Context.MODE_PRIVATE))
