/*
 * Holds a product-list heading that localize replaces in place with its translation.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.localize.Localizable
import jp.co.jalrelin.exreserve.localize.LocalizeConverter

/**
 * 喫煙区分ごとの商品一覧の見出し
 */
class SmokingTitle(title: String) : Localizable, Serializable {
    var title: String = title
        private set

    override fun localize(converter: LocalizeConverter) {
        // Each call translates the current title, not the original text.
        title = converter.translate(title)
    }
}
