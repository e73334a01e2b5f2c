/*
 * Wraps one private SharedPreferences file in getter and setter functions, each keyed by a string
 * literal. Renaming a function therefore does not change its key. Every write goes through
 * apply(), which updates the in-memory values at once and writes to disk later, so a read right
 * after a save sees the new value. When a key is absent, the getters return an empty string,
 * false, 0 or null.
 */
package jp.co.jalrelin.exreserve.model.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's saved login IDs, the last login type and the versions of the locally kept server
 * data. Each value is stored under its function's name.
 */
class UserPreference(context: Context) {

    /**
     * MODE_PRIVATE keeps the file to this app.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    // Per-service ID lists of older versions; UserAccountManager moves them into saveIdJson.
    fun expressIDJson(): String = preferences.getString("expressIDJson", "") ?: ""

    fun jwestIDJson(): String = preferences.getString("jwestIDJson", "") ?: ""

    fun smartEXIDJson(): String = preferences.getString("smartEXIDJson", "") ?: ""

    /**
     * The ?: "" satisfies getString's nullable return; with a non-null default, an absent key
     * returns that default.
     */
    fun saveIdJson(): String = preferences.getString("saveIdJson", "") ?: ""

    fun saveIdJson(saveIdJson: String) {
        preferences.edit().putString("saveIdJson", saveIdJson).apply()
    }

    /**
     * Takes a raw key, so it can clear any stored value, including the older per-service ID keys
     * above.
     */
    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun isSavedID(): Boolean = preferences.getBoolean("isSavedID", false)

    fun isSavedID(isSavedID: Boolean) {
        preferences.edit().putBoolean("isSavedID", isSavedID).apply()
    }

    /**
     * 0 comes back both when nothing was saved and when 0 was saved.
     */
    fun lastLoginCredentialType(): Int = preferences.getInt("lastLoginCredentialType", 0)

    fun lastLoginCredentialType(lastLoginCredentialType: Int) {
        preferences.edit().putInt("lastLoginCredentialType", lastLoginCredentialType).apply()
    }

    /**
     * Null when never saved. The save functions accept null, and putString with null removes the
     * key.
     */
    fun localizeMessageVersion(): String? = preferences.getString("localizeMessageVersion", null)

    fun saveLocalizeMessageVersion(version: String?) {
        preferences.edit().putString("localizeMessageVersion", version).apply()
    }

    fun localizeTicketMessageVersion(): String? = preferences.getString("localizeTicketMessageVersion", null)

    fun saveLocalizeTicketMessageVersion(version: String?) {
        preferences.edit().putString("localizeTicketMessageVersion", version).apply()
    }

    fun productVersion(): String? = preferences.getString("productVersion", null)

    fun saveProductVersion(version: String?) {
        preferences.edit().putString("productVersion", version).apply()
    }

    fun lastLoginId(): String? = preferences.getString("lastLoginId", null)

    /**
     * Both values go in one edit, so they are applied together.
     */
    fun saveLoginState(loginId: String?, isMember: Boolean) {
        preferences.edit().putString("lastLoginId", loginId).putBoolean("isLastLoginMember", isMember).apply()
    }

    companion object {
        /**
         * Changing this name opens a different file, and values already saved stay in the old one.
         */
        private const val PREFERENCE_NAME = "UserPreference"
    }
}
