package jp.co.jalrelin.exreserve.realm.model

import io.realm.RealmObject

/**
 * An error message per language, shown for SMART_EX members ([displayTypeShown]), for the others
 * ([displayTypeHidden]) or for all ([displayTypeAll]).
 */
open class MessageDefine : RealmObject() {
    var messageId: String = ""
    var language: String = ""
    var displayType: String = ""
    var title: String = ""
    var message: String = ""
    var detail: String = ""

    /**
     * Read from the texts the definition holds: a detail makes LEVEL_ERROR_2, a message
     * LEVEL_ERROR_1, a title alone LEVEL_ALERT.
     */
    val errorLevel: ErrorLevel
        get() = when {
            detail.isNotEmpty() -> ErrorLevel.LEVEL_ERROR_2
            message.isNotEmpty() -> ErrorLevel.LEVEL_ERROR_1
            title.isNotEmpty() -> ErrorLevel.LEVEL_ALERT
            else -> ErrorLevel.LEVEL_UNDEFINED
        }

    companion object {
        const val messageIdField = "messageId"
        const val languageField = "language"
        const val displayTypeField = "displayType"
        const val titleField = "title"
        const val messageField = "message"
        const val detailField = "detail"

        const val displayTypeAll = "0"
        const val displayTypeShown = "1"
        const val displayTypeHidden = "2"
    }
}
