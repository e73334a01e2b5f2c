package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import kotlin.math.abs
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartCompleteScreen

/**
 * 一部払戻し完了: the amount paid back for the refunded passengers and the completion message.
 */
class RefundPartCompleteViewModel(screen: RefundPartCompleteScreen) : Serializable {
    val caption: Caption = screen.caption
    val completeMessage: LocalizeMessage = screen.completeMessage
    val refundAmount: Int = abs(screen.receiptAmount)
}
