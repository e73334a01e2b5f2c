/*
 * A seat-position choice whose label is replaced in place by its translation.
 */
package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable
import jp.co.jalrelin.exreserve.localize.Localizable
import jp.co.jalrelin.exreserve.localize.LocalizeConverter

/**
 * 座席位置の希望（窓側・通路側など）の選択肢。label はサーバーの文言で、翻訳される。
 */
class SeatOption(val code: String, label: String, val isSelected: Boolean) : Localizable, Serializable {
    /**
     * Set only inside the class, so after construction only localize changes it.
     */
    var label: String = label
        private set

    override fun localize(converter: LocalizeConverter) {
        label = converter.translate(label)
    }
}
