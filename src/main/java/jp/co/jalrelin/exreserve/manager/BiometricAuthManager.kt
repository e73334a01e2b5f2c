package jp.co.jalrelin.exreserve.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The credentials kept for biometric login (encrypted with a keystore key by LoginActivity) and
 * whether biometric login is in use. An empty stored value means nothing is kept.
 */
object BiometricAuthManager {
    private const val PREFERENCE_NAME = "BiometricAuth"
    private const val KEY_BIOMETRIC_AUTH = "biometricAuth"
    private const val KEY_USE_BIOMETRIC_AUTH = "useBiometricAuth"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Null until a value was first saved.
     */
    fun getBiometricAuth(context: Context): String? = preferences(context).getString(KEY_BIOMETRIC_AUTH, null)

    fun saveBiometricAuth(value: String, context: Context) {
        preferences(context).edit().putString(KEY_BIOMETRIC_AUTH, value).apply()
    }

    /**
     * On until the user turns biometric login off.
     */
    fun getUseBiometricAuthFlag(context: Context): Boolean = preferences(context).getBoolean(KEY_USE_BIOMETRIC_AUTH, true)

    fun saveUseBiometricAuthFlag(use: Boolean, context: Context) {
        preferences(context).edit().putBoolean(KEY_USE_BIOMETRIC_AUTH, use).apply()
    }
}
