package jp.co.jalrelin.exreserve.extension

import android.app.KeyguardManager
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import javax.crypto.Cipher

/**
 * The stored login credentials are encrypted with the public half of an Android keystore RSA key
 * pair; the private half decrypts them only through a cipher that a biometric prompt unlocked.
 */
private const val KEY_STORE = "AndroidKeyStore"
private const val BIOMETRIC_KEY_ALIAS = "biometric_auth_key"
private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

fun keyAlgorithm(): String = KeyProperties.KEY_ALGORITHM_RSA

/**
 * Makes the key pair anew under the one alias, replacing the earlier pair. Use of the private key
 * needs the user's authentication, which only a device with a secure lock screen can ask for; such
 * a key is invalidated when a new biometric is enrolled.
 */
fun KeyPairGenerator.generateKeyPair(context: Context): KeyPair {
    val isDeviceSecure = (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure
    initialize(
        KeyGenParameterSpec.Builder(
            BIOMETRIC_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .setUserAuthenticationRequired(isDeviceSecure)
            .build()
    )
    return generateKeyPair()
}

/**
 * Base64 (no line breaks) of this string's UTF-8 bytes encrypted with the public key. Throws when
 * no key pair has been made.
 */
fun String.encryptBiometricAuthString(): String {
    val publicKey = biometricKeyStore().getCertificate(BIOMETRIC_KEY_ALIAS).publicKey
    val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, publicKey) }
    return Base64.encodeToString(cipher.doFinal(toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
}

/**
 * Reverses encryptBiometricAuthString with the cipher the biometric prompt handed back.
 */
fun String.decryptBiometricAuthString(cipher: Cipher): String =
    String(cipher.doFinal(Base64.decode(this, Base64.NO_WRAP)), Charsets.UTF_8)

/**
 * A cipher ready to decrypt with the private key, for the biometric prompt to unlock; null when no
 * key pair has been made. Throws KeyPermanentlyInvalidatedException when the key was invalidated.
 */
internal fun biometricAuthCipher(): Cipher? {
    val privateKey = biometricKeyStore().getKey(BIOMETRIC_KEY_ALIAS, null) as? PrivateKey ?: return null
    return Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.DECRYPT_MODE, privateKey) }
}

private fun biometricKeyStore(): KeyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
