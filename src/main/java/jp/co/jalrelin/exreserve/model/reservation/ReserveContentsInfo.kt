/*
 * Holds one leg's reservation content; localizing it translates only the transit positions, in
 * list order.
 */
package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable
import jp.co.jalrelin.exreserve.localize.Localizable
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.CreditCard
import jp.co.jalrelin.exreserve.model.Subtotal

/**
 * 往路／復路1行程の予約内容：乗車区間、予約詳細、小計、ポイント、カード情報
 *
 * @property date 出発日（"yyyyMMdd"）
 * @property position 乗車区間ごとの情報
 */
class ReserveContentsInfo(
    val date: String,
    val position: List<ReserveTransitDetail>,
    val details: ReserveDetail,
    val price: Subtotal?,
    val point: ReservePoint,
    val creditCard: CreditCard?,
) : Localizable, Serializable {

    /**
     * Only the position entries receive the converter; details, price, point and creditCard are
     * not touched.
     */
    override fun localize(converter: LocalizeConverter) {
        position.forEach { it.localize(converter) }
    }
}
