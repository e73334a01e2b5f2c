package jp.co.jalrelin.exreserve.model

import android.content.Context
import android.content.SharedPreferences

/**
 * Which terms this device has accepted, kept in preferences:
 * - local app terms: the app's terms agreed on TermsActivity,
 * - foreign app terms: the foreign-user app terms accepted on ForeignTermsActivity,
 * - club-off terms: the membership terms, accepted with a foreign registration or login,
 * - and whether ForeignTermsActivity was left on "About this application".
 */
object Terms {
    private const val PREFERENCE_NAME = "Terms"
    private const val KEY_LOCAL_APP_TERMS = "localAppTermsAccepted"
    private const val KEY_FOREIGN_APP_TERMS = "foreignAppTermsAccepted"
    private const val KEY_CLUB_OFF_TERMS = "localClubOffTermsAccepted"
    private const val KEY_ABOUT_APPLICATION_PENDING = "aboutApplicationPending"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun isLocalAppTermsAccepted(context: Context) = preferences(context).getBoolean(KEY_LOCAL_APP_TERMS, false)

    fun isForeignAppTermsAccepted(context: Context) = preferences(context).getBoolean(KEY_FOREIGN_APP_TERMS, false)

    fun isLocalClubOffTermsAccepted(context: Context) = preferences(context).getBoolean(KEY_CLUB_OFF_TERMS, false)

    fun isAboutApplicationPending(context: Context) = preferences(context).getBoolean(KEY_ABOUT_APPLICATION_PENDING, false)

    fun saveTermsConfirmation(context: Context) {
        preferences(context).edit().putBoolean(KEY_LOCAL_APP_TERMS, true).apply()
    }

    fun saveForeignTermsAgreement(context: Context) {
        preferences(context).edit().putBoolean(KEY_FOREIGN_APP_TERMS, true).apply()
    }

    fun save(context: Context) {
        preferences(context).edit().putBoolean(KEY_CLUB_OFF_TERMS, true).apply()
    }

    fun setAboutApplicationPending(context: Context) {
        preferences(context).edit().putBoolean(KEY_ABOUT_APPLICATION_PENDING, true).apply()
    }
}
