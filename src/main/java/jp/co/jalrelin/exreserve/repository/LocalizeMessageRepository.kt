package jp.co.jalrelin.exreserve.repository

import io.reactivex.rxjava3.core.Observable
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.config.EnvironmentType
import jp.co.jalrelin.exreserve.realm.DatabaseManager
import jp.co.jalrelin.exreserve.realm.DatabaseManagerImpl
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine

/**
 * サーバーが返すメッセージIDから、保存済みの日英の文言を引く
 * The stored texts are replaced with the config server's when their version changes (AppConfig).
 */
class LocalizeMessageRepository(
    private val appConfigClient: AppConfigClient = AppConfigClient(),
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

    /**
     * Downloads the environment's messages and puts them in place of the stored ones. A failed
     * download leaves the stored messages as they were.
     */
    fun fetchMessages(environmentType: EnvironmentType): Observable<List<LocalizeMessageDefine>> {
        return appConfigClient.requestLocalizeMessages(environmentType)
            .doOnNext {
                databaseManager.deleteLocalizeMessages()
                databaseManager.saveLocalizeMessages(it)
            }
    }

    /**
     * The same for the ticket messages.
     */
    fun fetchTicketMessages(environmentType: EnvironmentType): Observable<List<LocalizeTicketMessageDefine>> {
        return appConfigClient.requestLocalizeTicketMessages(environmentType)
            .doOnNext {
                databaseManager.deleteLocalizeTicketMessages()
                databaseManager.saveLocalizeTicketMessages(it)
            }
    }
}
