/*
 * Saves and finds deviceCookie records by MemberType; find returns null when none is stored.
 */
package jp.co.jalrelin.exreserve.realm

import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie

/**
 * リスクベース認証のdeviceCookieを会員種別ごとに保存・検索する
 */
interface RiskBasedDataManager {
    fun saveRiskBasedCookie(data: RiskBasedCookie)

    fun findRiskBasedCookie(type: RiskBasedCookie.MemberType): RiskBasedCookie?
}
