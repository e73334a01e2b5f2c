/*
 * Shows the platform biometric prompt bound to a keystore cipher and reports each outcome as one
 * call on the activity, which is also the callback. authenticate checks for a secure lock screen,
 * then the API level, then a usable cipher. The first check that fails reports its case and
 * returns. Results of the prompt arrive through PromptCallback.
 */
package jp.co.jalrelin.exreserve.view

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyPermanentlyInvalidatedException
import jp.co.jalrelin.exreserve.extension.biometricAuthCipher
import jp.co.jalrelin.exreserve.or.R

/**
 * Asks the user for a biometric to unlock the keystore key that decrypts the stored login
 * credentials, and reports the outcome to the activity, which is the callback.
 */
class BiometricAuth<T>(private val activity: T) where T : Activity, T : BiometricAuthenticationCallback {

    fun authenticate() {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (!keyguardManager.isDeviceSecure) {
            activity.onDeviceCredentialNotSet()
            return
        }
        // The platform prompt exists from API 28 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            activity.onBiometricNotEnrolled()
            return
        }
        // An invalidated key is caught here, and it ends the same way as a null cipher, as
        // onKeyInvalidated.
        val cipher = try {
            biometricAuthCipher()
        } catch (e: KeyPermanentlyInvalidatedException) {
            null
        }
        if (cipher == null) {
            activity.onKeyInvalidated()
            return
        }
        // The negative button and the prompt callbacks both run on the main thread, so the
        // activity can update its views from them.
        val executor = activity.mainExecutor
        BiometricPrompt.Builder(activity)
            .setTitle(activity.getString(R.string.biometric_auth_title))
            .setNegativeButton(activity.getString(R.string.biometric_auth_negative), executor) { _, _ ->
                activity.onAuthenticationError()
            }
            .build()
            .authenticate(BiometricPrompt.CryptoObject(cipher), CancellationSignal(), executor, PromptCallback())
    }

    private inner class PromptCallback : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            activity.onSucceeded(result.cryptoObject?.cipher)
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            // Missing biometrics or missing hardware map to onBiometricNotEnrolled; any other
            // error code goes to onAuthenticationError.
            when (errorCode) {
                BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS,
                BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT -> activity.onBiometricNotEnrolled()
                else -> activity.onAuthenticationError()
            }
        }

        /**
         * This is one rejected attempt; the prompt stays open for another try.
         */
        override fun onAuthenticationFailed() {
            activity.onAuthenticationFailed()
        }
    }
}
