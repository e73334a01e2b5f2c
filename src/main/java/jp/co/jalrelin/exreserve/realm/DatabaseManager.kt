/*
 * Declares storage for server message texts and product names. Delete and save are separate calls,
 * so replacing a set means deleting first and then saving, which is the order
 * LocalizeMessageRepository uses.
 */
package jp.co.jalrelin.exreserve.realm

import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine

/**
 * Stored server texts (localized messages and ticket messages) and product definitions.
 */
interface DatabaseManager {
    fun saveLocalizeMessages(list: List<LocalizeMessageDefine>)

    fun deleteLocalizeMessages()

    /**
     * Null means no message has the id; LocalizeMessageRepository turns that into an empty
     * message.
     */
    fun findLocalizeMessage(messageId: String): LocalizeMessageDefine?

    fun saveLocalizeTicketMessages(list: List<LocalizeTicketMessageDefine>)

    fun deleteLocalizeTicketMessages()

    fun findLocalizeTicketMessage(messageId: String): LocalizeTicketMessageDefine?

    fun findProduct(language: String, ticketCode: String): ProductDefine?
}
