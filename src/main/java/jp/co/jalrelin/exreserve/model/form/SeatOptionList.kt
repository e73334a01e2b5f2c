/*
 * Holds seat options and localizes them together, handing the converter to each option in order.
 */
package jp.co.jalrelin.exreserve.model.form

import java.io.Serializable
import jp.co.jalrelin.exreserve.localize.Localizable
import jp.co.jalrelin.exreserve.localize.LocalizeConverter

/**
 * 座席位置の選択肢（サーバーの順）
 */
class SeatOptionList(val items: List<SeatOption>) : Localizable, Serializable {
    override fun localize(converter: LocalizeConverter) {
        // Each item changes in place, and the list stays the same instance.
        items.forEach { it.localize(converter) }
    }
}
