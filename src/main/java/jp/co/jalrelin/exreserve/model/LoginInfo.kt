package jp.co.jalrelin.exreserve.model

/**
 * How this process logged in: whether a login went through, and whether the credentials came from
 * the biometric prompt. Held in memory only, so a new process starts with neither.
 */
object LoginInfo {
    private var loginSuccessful = false
    private var biometricLogin = false

    fun setLoginSuccessful(successful: Boolean) {
        loginSuccessful = successful
    }

    fun setBiometricLogin(biometric: Boolean) {
        biometricLogin = biometric
    }

    fun isBiometricLogin() = biometricLogin

    fun reset() {
        loginSuccessful = false
        biometricLogin = false
    }
}
