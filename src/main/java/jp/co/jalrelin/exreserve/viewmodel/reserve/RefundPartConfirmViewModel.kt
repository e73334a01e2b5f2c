package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import kotlin.math.abs
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartConfirmScreen

/**
 * 一部払戻し確認: the fee of the chosen passengers over all ways and the amount paid back, confirmed
 * with the member's password.
 */
class RefundPartConfirmViewModel(screen: RefundPartConfirmScreen) : Serializable {
    val caption: Caption = screen.caption
    val message: LocalizeMessage = screen.message
    val cancelFee: Int = screen.wayCancelFees.sumOf { it.second }
    val refundAmount: Int = abs(screen.receiptAmount)
}
