package jp.co.jalrelin.exreserve.realm.model

import io.realm.RealmObject

/**
 * リスクベース認証のdeviceCookie。会員種別ごとに1件保存する
 */
open class RiskBasedCookie : RealmObject() {
    var memberTypeValue: Int = MemberType.OTHER.value
    var cookieValue: String = ""
    var expiryDateValue: String = ""

    /** The cookie's name: the record is the risk-based authentication's deviceCookie. */
    val cookieName: String
        get() = "deviceCookie"

    /** Stored as [memberTypeValue]; an unknown stored value throws. */
    var memberType: MemberType
        get() = MemberType.entries.first { it.value == memberTypeValue }
        set(value) {
            memberTypeValue = value.value
        }

    enum class MemberType(val value: Int) {
        SMART_EX(1),
        OTHER(0)
    }
}
