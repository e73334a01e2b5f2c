package jp.co.jalrelin.exreserve.model.enums

/**
 * 会員の状態 as the menu reports it (membershipStatus code).
 */
enum class MembershipStatusType(val code: String) {
    /** 本会員 */
    REGULAR("0"),

    /** 仮会員: registration is not finished, so the profile cannot be edited yet. */
    PROVISIONAL("1");

    companion object {
        /** An unknown or missing code gives null. */
        fun fromCode(code: String?): MembershipStatusType? = values().firstOrNull { it.code == code }
    }
}
