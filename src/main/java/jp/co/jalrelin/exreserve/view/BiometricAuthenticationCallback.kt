package jp.co.jalrelin.exreserve.view

import javax.crypto.Cipher

/**
 * Outcomes of BiometricAuth.authenticate.
 */
interface BiometricAuthenticationCallback {
    /**
     * The prompt accepted the user; the cipher decrypts the stored credentials.
     */
    fun onSucceeded(cipher: Cipher?)

    /**
     * The device has no secure lock screen.
     */
    fun onDeviceCredentialNotSet()

    /**
     * No biometric is enrolled, or the device cannot show a biometric prompt.
     */
    fun onBiometricNotEnrolled()

    /**
     * The key is gone or was invalidated, e.g. by a newly enrolled biometric.
     */
    fun onKeyInvalidated()

    /**
     * The prompt ended without success: cancelled, the password chosen instead, locked out, etc.
     */
    fun onAuthenticationError()

    /**
     * One attempt was not recognised; the prompt stays open.
     */
    fun onAuthenticationFailed()
}
