package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.RefundScreen

/**
 * 払戻し確認: what was paid, the cancellation fee of all ways together, and what comes back.
 */
class RefundConfirmViewModel(screen: RefundScreen) : Serializable {
    val caption: Caption = screen.caption
    val message: LocalizeMessage = screen.message
    val paidAmount: Int = screen.paidAmount
    val cancelFee: Int = screen.wayCancelFees.sumOf { it.second }

    // The fee is kept back from what was paid; never less than nothing.
    val refundAmount: Int = maxOf(paidAmount - cancelFee, 0)
}
