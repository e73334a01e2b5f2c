/*
 * Checks UserAccountManager through the preferences file the test opens as UserPreference, which
 * it writes directly to plant old data and reads to inspect what was stored. It covers the
 * credential type stored as an int code and the move of the old encrypted per-service ID lists
 * into one list. It also covers the single encrypted list the manager now writes, the per-service
 * cap on that list, and the removal of an ID when a login's last flag is false.
 */
package jp.co.jalrelin.exreserve.manager

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.scottyab.aescrypt.AESCrypt
import jp.co.jalrelin.exreserve.model.LoginUserData
import jp.co.jalrelin.exreserve.model.SaveAccount
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.preference.UserPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAccountManagerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
    private val manager = UserAccountManager(context, UserPreference(context))

    /**
     * Builds the old stored format: a JSON array of the IDs, encrypted with AESCrypt under the
     * fixed key string passed here.
     */
    private fun oldList(vararg ids: String) = AESCrypt.encrypt("values_id", Gson().toJson(ids.toList()))

    @Test
    fun storedCodesMapToTheirTypes() {
        // Code 2 is planted directly and must read back as J_WEST; SMART_EX is written as 3.
        preferences.edit().putInt("lastLoginCredentialType", 2).commit()
        assertEquals(CredentialType.J_WEST, manager.credentialType)
        manager.setLastLoginCredentialType(CredentialType.SMART_EX)
        assertEquals(3, preferences.getInt("lastLoginCredentialType", -1))
        assertEquals(CredentialType.SMART_EX, manager.credentialType)
    }

    @Test
    fun oldPerServiceListsMoveIntoOneListLastTypeFirst() {
        // The last type, 3 (SMART_EX), decides which old list goes first, and each list comes out
        // reversed. So s1,s2 and e1,e2 become s2, s1, e2, e1.
        preferences.edit().putString("expressIDJson", oldList("e1", "e2"))
            .putString("smartEXIDJson", oldList("s1", "s2")).putInt("lastLoginCredentialType", 3).commit()

        val accounts = manager.getAccounts().saveAccounts

        assertEquals(
            listOf(SaveAccount(CredentialType.SMART_EX, "s2"), SaveAccount(CredentialType.SMART_EX, "s1"),
                SaveAccount(CredentialType.EXPRESS_RESERVE, "e2"), SaveAccount(CredentialType.EXPRESS_RESERVE, "e1")),
            accounts
        )
        // Both old keys are deleted after the move, so it happens only once.
        assertFalse(preferences.contains("expressIDJson") || preferences.contains("smartEXIDJson"))
    }

    @Test
    fun savedIdsAreKeptEncryptedNewestFirst() {
        manager.saveLoginUserData(CredentialType.EXPRESS_RESERVE, LoginUserData("first", "pw", true))
        manager.saveLoginUserData(CredentialType.EXPRESS_RESERVE, LoginUserData("second", "pw", true))

        // The plain ID must not appear in the stored string, since the list is kept encrypted.
        assertFalse(preferences.getString("saveIdJson", "")!!.contains("first"))
        assertEquals(listOf("second", "first"), manager.getAccounts().saveAccounts.map { it.id })
    }

    @Test
    fun eachServiceKeepsAtMostTheMaxCountDroppingItsOldest() {
        manager.saveLoginUserData(CredentialType.J_WEST, LoginUserData("west", "pw", true))
        (1..6).forEach { manager.saveLoginUserData(CredentialType.EXPRESS_RESERVE, LoginUserData("id$it", "pw", true)) }

        // Six EXPRESS_RESERVE saves keep only five, dropping id1. The earlier J_WEST entry belongs
        // to a different service, so it stays, after the newer IDs.
        assertEquals(listOf("id6", "id5", "id4", "id3", "id2", "west"), manager.getAccounts().saveAccounts.map { it.id })
    }

    @Test
    fun loginWithoutSavingRemovesTheId() {
        manager.saveLoginUserData(CredentialType.SMART_EX, LoginUserData("a", "pw", true))
        manager.saveLoginUserData(CredentialType.SMART_EX, LoginUserData("b", "pw", true))
        // Saving "a" again with the flag false removes it, leaving only "b", and isSavedId becomes
        // false.
        manager.saveLoginUserData(CredentialType.SMART_EX, LoginUserData("a", "pw", false))

        assertEquals(listOf("b"), manager.getAccounts().saveAccounts.map { it.id })
        assertFalse(manager.isSavedId())
    }
}
