package jp.co.jalrelin.exreserve.model.enums

/**
 * How the one-time confirmation number is sent; the server's confirmNumberNoticeType codes.
 */
enum class TwoFactorAuthenticationMethod(val code: String) {
    MAIL("0"),
    SMS("1"),
    IVR("2");

    companion object {
        /**
         * A missing or unknown code is taken as mail, the code "0".
         */
        fun fromNoticeType(code: String?): TwoFactorAuthenticationMethod {
            return entries.firstOrNull { it.code == code } ?: MAIL
        }
    }
}
