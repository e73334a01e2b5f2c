package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * The saved login IDs, newest first. Each service keeps at most [max] IDs; adding one more drops
 * that service's oldest.
 */
class UserAccounts(
    val saveAccounts: MutableList<SaveAccount>,
    private val max: Int
) : Serializable {

    fun add(type: CredentialType, id: String) {
        remove(type, id)
        saveAccounts.add(0, SaveAccount(type, id))
        while (saveAccounts.count { it.type == type } > max) {
            saveAccounts.removeAt(saveAccounts.indexOfLast { it.type == type })
        }
    }

    /**
     * The login ID [loginId] is saved from now on as [userId].
     */
    fun add(type: CredentialType, userId: String, loginId: String) {
        remove(type, loginId)
        add(type, userId)
    }

    fun remove(type: CredentialType, id: String) {
        saveAccounts.removeAll { it.type == type && it.id == id }
    }

    fun contains(type: CredentialType, id: String): Boolean {
        return saveAccounts.any { it.type == type && it.id == id }
    }
}
