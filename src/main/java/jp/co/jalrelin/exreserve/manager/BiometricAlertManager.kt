package jp.co.jalrelin.exreserve.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The flags behind the biometric alerts and guidance:
 * - delete flag: the stored biometric credentials were dropped after an alert, so the login screen
 *   no longer offers the prompt,
 * - alert disabled: the guidance is not to be shown again (biometrics can't be used),
 * - waiting for configuration: the user went to the security settings to set biometrics up.
 */
object BiometricAlertManager {
    private const val PREFERENCE_NAME = "BiometricAlert"
    private const val KEY_DELETE_BIOMETRIC_AUTH = "deleteBiometricAuth"
    private const val KEY_ALERT_DISABLED = "alertDisabled"
    private const val KEY_WAITING_FOR_CONFIGURATION = "waitingForConfiguration"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun getFlagDeleteBiometricAuth(context: Context): Boolean =
        preferences(context).getBoolean(KEY_DELETE_BIOMETRIC_AUTH, false)

    fun saveFlagDeleteBiometricAuth(delete: Boolean, context: Context) {
        preferences(context).edit().putBoolean(KEY_DELETE_BIOMETRIC_AUTH, delete).apply()
    }

    fun shouldShowAlert(context: Context): Boolean = !preferences(context).getBoolean(KEY_ALERT_DISABLED, false)

    fun setAlertDisabled(disabled: Boolean, context: Context) {
        preferences(context).edit().putBoolean(KEY_ALERT_DISABLED, disabled).apply()
    }

    fun isWaitingForConfiguration(context: Context): Boolean =
        preferences(context).getBoolean(KEY_WAITING_FOR_CONFIGURATION, false)

    fun setWaitingForConfiguration(waiting: Boolean, context: Context) {
        preferences(context).edit().putBoolean(KEY_WAITING_FOR_CONFIGURATION, waiting).apply()
    }
}
