package jp.co.jalrelin.exreserve.repository

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.realm.DatabaseManager
import jp.co.jalrelin.exreserve.realm.DatabaseManagerImpl

/**
 * サーバーが返すメッセージIDから、保存済みの日英の文言を引く
 */
class LocalizeMessageRepository(
    private val databaseManager: DatabaseManager = DatabaseManagerImpl()
) {
    /**
     * The stored message for [messageId]. A null or empty id, or an id with no stored message,
     * gives an empty message.
     */
    fun findMessage(messageId: String?): LocalizeMessage {
        if (messageId.isNullOrEmpty()) {
            return LocalizeMessage.empty()
        }
        return LocalizeMessage.fromDefines(listOfNotNull(databaseManager.findLocalizeMessage(messageId)))
    }
}
