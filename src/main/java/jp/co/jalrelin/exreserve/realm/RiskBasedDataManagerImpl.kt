package jp.co.jalrelin.exreserve.realm

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie

class RiskBasedDataManagerImpl : RiskBasedDataManager {

    /**
     * リスクベース認証に必要なdeviceCookieをRealmにて保存
     */
    override fun saveRiskBasedCookie(data: RiskBasedCookie) {
        // Incomplete data is dropped without touching the stored record.
        if (data.cookie.isEmpty() || data.expiryDate.isEmpty()) return

        val realm = Realm.u0()

        try {
            realm.a()

            // The stored record for the same member type is looked up before the new data is
            // written.
            val deviceCookie = findRiskBasedCookie(data.memberType)
            deviceCookie?.C()

            realm.z0(data)
            realm.j()
            realm.close()
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
        }
    }

    /**
     * RealmからdeviceCookieを検索
     */
    override fun findRiskBasedCookie(type: RiskBasedCookie.MemberType): RiskBasedCookie? {
        return Realm.u0().D0(RiskBasedCookie::class.java).e("memberTypeValue", type.value).i()
    }
}
