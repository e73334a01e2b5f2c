package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import kotlin.math.abs
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.RefundScreen

/**
 * 払戻し完了: the amount paid back (the server's receipt, negative for a refund) and its message.
 */
class RefundCompleteViewModel(screen: RefundScreen) : Serializable {
    val caption: Caption = screen.caption
    val completeMessage: LocalizeMessage = screen.completeMessage
    val refundAmount: Int = abs(screen.receiptAmount)
}
