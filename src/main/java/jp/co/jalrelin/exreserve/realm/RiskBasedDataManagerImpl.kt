/*
 * Saves and reads the risk-based authentication device cookie in the default Realm. Each cookie is
 * tied to a member type by its memberTypeValue. Saving replaces the stored row for the same type,
 * and lookups return a detached copy or null.
 */
package jp.co.jalrelin.exreserve.realm

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie

class RiskBasedDataManagerImpl : RiskBasedDataManager {

    /**
     * リスクベース認証に必要なdeviceCookieをRealmにて保存
     */
    override fun saveRiskBasedCookie(data: RiskBasedCookie) {
        // A cookie with an empty value or expiry is ignored, and the stored row is left untouched.
        if (data.cookieValue.isEmpty() || data.expiryDateValue.isEmpty()) return

        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()

            // The delete and the insert share one transaction, so one row is kept per member type.
            // If the insert fails, the cancel restores the old row.
            val deviceCookie = realm.where(RiskBasedCookie::class.java).equalTo("memberTypeValue", data.memberType.value).findFirst()
            deviceCookie?.deleteFromRealm()

            realm.insert(data)
            realm.commitTransaction()
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    /**
     * RealmからdeviceCookieを検索
     */
    override fun findRiskBasedCookie(type: RiskBasedCookie.MemberType): RiskBasedCookie? {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(RiskBasedCookie::class.java).equalTo("memberTypeValue", type.value).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }
}
