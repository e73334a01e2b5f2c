/*
 * Keeps the login IDs the user chose to save, along with the last login type and the saved-ID
 * flag, in UserPreference. Saved IDs are stored as one AES-encrypted Gson JSON list of
 * SaveAccount. getAccounts first folds any older per-type encrypted ID lists into that list and
 * deletes them, then decrypts it into a UserAccounts. Writers such as saveLoginUserData and
 * updateUserId read through getAccounts, change the UserAccounts and encrypt the whole list back.
 * Encryption or decryption failures are logged and treated as no data.
 */
package jp.co.jalrelin.exreserve.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scottyab.aescrypt.AESCrypt
import java.security.GeneralSecurityException
import jp.co.jalrelin.exreserve.model.LoginUserData
import jp.co.jalrelin.exreserve.model.SaveAccount
import jp.co.jalrelin.exreserve.model.UserAccounts
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.preference.UserPreference
import jp.co.jalrelin.exreserve.or.R
import timber.log.Timber

class UserAccountManager(context: Context, private val preference: UserPreference) {

    /**
     * Read once at construction and handed to every UserAccounts that getAccounts builds.
     */
    private val maxIdSize = context.resources.getInteger(R.integer.max_id_size_of_login_credential_type)

    /**
     * Decodes an older per-type list of plain ID strings; a failed or empty decrypt gives null,
     * since Gson returns null for null input.
     */
    private fun decryptIdList(idJson: String): List<String>? {
        return Gson().fromJson(
            decryptText("values_id", idJson),
            object : TypeToken<List<String>>() {}.type
        )
    }

    private fun decryptSaveAccountList(idJson: String): List<SaveAccount>? {
        return Gson().fromJson(
            decryptText("values_id", idJson),
            object : TypeToken<List<SaveAccount>>() {}.type
        )
    }

    private fun encryptSaveAccountList(list: List<SaveAccount>): String? {
        return encryptText("values_id", Gson().toJson(list))
    }

    /**
     * Null or empty input returns null without calling AESCrypt, and a GeneralSecurityException is
     * logged and also gives null, so callers cannot tell bad data from no data.
     */
    private fun decryptText(key: String, value: String?): String? {
        try {
            if (value.isNullOrEmpty()) return null
            return AESCrypt.decrypt(key, value)
        } catch (e: GeneralSecurityException) {
            Timber.e(e, this::class.java.simpleName)
        }
        return null
    }

    private fun encryptText(key: String, value: String): String? {
        try {
            return AESCrypt.encrypt(key, value)
        } catch (e: GeneralSecurityException) {
            Timber.e(e, this::class.java.simpleName)
        }
        return null
    }

    /**
     * Folds the three older per-type preferences into the single saveIdJson list. Example: last
     * code 2 gives J_WEST, and sortedBy puts false before true and is stable, so the order becomes
     * J_WEST, EXPRESS_RESERVE, SMART_EX. An old J_WEST list [a, b] then adds (J_WEST, b) followed
     * by (J_WEST, a).
     */
    private fun migrateSaveIds() {
        val idList = mutableListOf<SaveAccount>()
        val expressIDJson = preference.expressIDJson()
        val jwestIDJson = preference.jwestIDJson()
        val smartEXIDJson = preference.smartEXIDJson()

        val lastType = when (preference.lastLoginCredentialType()) {
            0 -> CredentialType.EXPRESS_RESERVE
            2 -> CredentialType.J_WEST
            3 -> CredentialType.SMART_EX
            else -> CredentialType.EXPRESS_RESERVE
        }

        // the last used credential type comes first
        val idJsonList = listOf(
            Pair(CredentialType.EXPRESS_RESERVE, expressIDJson),
            Pair(CredentialType.J_WEST, jwestIDJson),
            Pair(CredentialType.SMART_EX, smartEXIDJson)
        ).sortedBy {
            it.first != lastType
        }.filter {
            it.second.isNotEmpty()
        }

        idJsonList.forEach { (type, idJson) ->
            decryptIdList(idJson)?.let {
                idList += it.reversed().map { id -> SaveAccount(type, id) }
            }
            // Each non-empty old key is removed even when its list failed to decrypt.
            when (type) {
                CredentialType.EXPRESS_RESERVE -> preference.remove("expressIDJson")
                CredentialType.J_WEST -> preference.remove("jwestIDJson")
                CredentialType.SMART_EX -> preference.remove("smartEXIDJson")
            }
        }

        val json = encryptSaveAccountList(idList) ?: return
        preference.saveIdJson(json)
    }

    private fun saveAccounts(accounts: UserAccounts) {
        val json = encryptSaveAccountList(accounts.saveAccounts) ?: return
        preference.saveIdJson(json)
    }

    private fun setSavedId(bool: Boolean) {
        preference.isSavedID(bool)
    }

    /**
     * The type of the last login. It is stored as a code (0, 2 or 3); any other value falls back
     * to EXPRESS_RESERVE.
     */
    val credentialType: CredentialType
        get() = CREDENTIAL_TYPE_CODES.entries.firstOrNull { it.value == preference.lastLoginCredentialType() }?.key
            ?: CredentialType.EXPRESS_RESERVE

    fun getAccounts(): UserAccounts {
        val idList = mutableListOf<SaveAccount>()
        val expressIDJson = preference.expressIDJson()
        val jwestIDJson = preference.jwestIDJson()
        val smartEXIDJson = preference.smartEXIDJson()

        // Migration runs only while some older key still holds data; it removes those keys, so
        // later calls skip it.
        if (expressIDJson.isNotEmpty() || jwestIDJson.isNotEmpty() || smartEXIDJson.isNotEmpty()) {
            migrateSaveIds()
        }
        val idJson = preference.saveIdJson()
        if (idJson.isNotEmpty()) {
            // A decrypt or parse failure yields an empty account list rather than an error.
            idList += decryptSaveAccountList(idJson) ?: listOf()
        }
        return UserAccounts(idList.toMutableList(), maxIdSize)
    }

    fun isSavedId(): Boolean { return preference.isSavedID() }

    fun setLastLoginCredentialType(credentialType: CredentialType) {
        // getValue throws for a type missing from CREDENTIAL_TYPE_CODES.
        preference.lastLoginCredentialType(CREDENTIAL_TYPE_CODES.getValue(credentialType))
    }

    /**
     * Records the login the dashboard was entered with: its type, the login ID the server reports
     * and whether it was a member login.
     */
    fun saveLoginState(type: CredentialType, simpleSidLogin: String?, isMemberLogin: Boolean) {
        setLastLoginCredentialType(type)
        preference.saveLoginState(simpleSidLogin, isMemberLogin)
    }

    /** The login ID the dashboard was last entered with (saveLoginState). */
    val savedId: String
        get() = preference.lastLoginId().orEmpty()

    /**
     * Adds or removes the ID depending on data.isSaveId, rewrites the whole encrypted list, then
     * stores the flag and the login type.
     */
    fun saveLoginUserData(credentialType: CredentialType, data: LoginUserData) {
        val accounts = getAccounts()
        if (data.isSaveId) {
            accounts.add(credentialType, data.id)
        } else {
            accounts.remove(credentialType, data.id)
        }
        saveAccounts(accounts)
        setSavedId(data.isSaveId)
        setLastLoginCredentialType(credentialType)
    }

    fun updateUserId(credentialType: CredentialType, userId: String, loginId: String?) {
        // Only J_WEST is handled. The update happens only when userId is non-empty, saving is on
        // and loginId is already stored for J_WEST; then add is called with both userId and
        // loginId.
        if (credentialType == CredentialType.J_WEST) {
            if (userId.isEmpty()) return
            if (loginId.isNullOrEmpty() || !isSavedId()) return
            val accounts = getAccounts()
            if (!accounts.contains(credentialType, loginId)) return
            accounts.add(credentialType, userId, loginId)
            saveAccounts(accounts)
        }
    }

    companion object {
        /**
         * Codes stored for the last login type. Code 1 has no entry, and both migrateSaveIds and
         * credentialType map unknown codes to EXPRESS_RESERVE.
         */
        private val CREDENTIAL_TYPE_CODES = mapOf(
            CredentialType.EXPRESS_RESERVE to 0,
            CredentialType.J_WEST to 2,
            CredentialType.SMART_EX to 3
        )
    }
}
