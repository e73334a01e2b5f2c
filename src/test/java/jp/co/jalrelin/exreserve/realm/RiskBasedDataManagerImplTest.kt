/*
 * Checks RiskBasedDataManagerImpl, which stores risk-based cookies in Realm by member type. A save
 * replaces the stored cookie of the same type and leaves other types alone, and a save without an
 * expiry date is skipped. Each test starts from an empty RiskBasedCookie table.
 */
package jp.co.jalrelin.exreserve.realm

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie.MemberType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RiskBasedDataManagerImplTest {
    private val manager = RiskBasedDataManagerImpl()

    @Before
    fun setUp() {
        Database.init(RuntimeEnvironment.getApplication())
        Realm.getDefaultInstance().executeTransaction { it.delete(RiskBasedCookie::class.java) }
    }

    @Test
    fun saveReplacesTheCookieOfTheSameMemberTypeOnly() {
        // Two SMART_EX saves with an OTHER save between them; the later SMART_EX cookie replaces
        // both the value and the expiry of the earlier one.
        manager.saveRiskBasedCookie(cookie(MemberType.SMART_EX, "old", "20260101"))
        manager.saveRiskBasedCookie(cookie(MemberType.OTHER, "other", "20260101"))
        manager.saveRiskBasedCookie(cookie(MemberType.SMART_EX, "new", "20270101"))

        assertEquals("new", manager.findRiskBasedCookie(MemberType.SMART_EX)?.cookieValue)
        assertEquals("20270101", manager.findRiskBasedCookie(MemberType.SMART_EX)?.expiryDateValue)
        // The OTHER cookie survives the SMART_EX replacement.
        assertEquals("other", manager.findRiskBasedCookie(MemberType.OTHER)?.cookieValue)
    }

    @Test
    fun cookieWithoutExpiryDateIsNotSaved() {
        manager.saveRiskBasedCookie(cookie(MemberType.SMART_EX, "kept", "20260101"))
        // An empty expiry date makes this save do nothing, so the earlier cookie stays instead of
        // being replaced or removed.
        manager.saveRiskBasedCookie(cookie(MemberType.SMART_EX, "dropped", ""))

        assertEquals("kept", manager.findRiskBasedCookie(MemberType.SMART_EX)?.cookieValue)
    }

    /**
     * Builds the cookie outside Realm; the manager does the write.
     */
    private fun cookie(type: MemberType, value: String, expiry: String) = RiskBasedCookie().apply {
        memberType = type; cookieValue = value; expiryDateValue = expiry
    }
}
