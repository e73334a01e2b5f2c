package jp.co.jalrelin.exreserve.realm.model

import io.realm.RealmObject

/**
 * A server message in Japanese and English, found by [messageId].
 */
open class LocalizeMessageDefine : RealmObject() {
    var messageId: String = ""
    var jpMessage: String = ""
    var enMessage: String = ""
}
