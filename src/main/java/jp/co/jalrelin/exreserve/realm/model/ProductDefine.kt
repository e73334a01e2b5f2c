package jp.co.jalrelin.exreserve.realm.model

import io.realm.RealmObject

/**
 * A product's name per language, keyed by the two-character product code that starts a ticket
 * code.
 */
open class ProductDefine : RealmObject() {
    var productCode: String = ""
    var language: String = ""
    var productName: String = ""

    companion object {
        const val productCodeField = "productCode"
        const val languageField = "language"
    }
}
