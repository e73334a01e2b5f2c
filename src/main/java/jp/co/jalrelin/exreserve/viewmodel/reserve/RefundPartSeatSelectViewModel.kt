package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.refund.RefundIndividualInfo
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartFeeConfirmScreen

/**
 * 一部払戻し選択: the passengers of each way that can be refunded, by seat or, where a way is
 * non-reserved, by adult and child count. A part refund leaves at least one passenger on the
 * reservation, and refunds at least one.
 */
class RefundPartSeatSelectViewModel(screen: RefundPartFeeConfirmScreen) : Serializable {
    val caption: Caption = screen.caption
    val message: LocalizeMessage = screen.message
    val seats: List<String> = screen.seats
    val seatsReturn: List<String> = screen.seatsReturn
    val hasReturn: Boolean = screen.hasReturn
    val adultCount: Int = screen.adultCount
    val childCount: Int = screen.childCount
    val adultCountReturn: Int = screen.adultCountReturn
    val childCountReturn: Int = screen.childCountReturn

    /**
     * The chosen seats as refund entries (way 1 outward, 2 return), or null when nothing or every
     * seat is chosen.
     */
    fun createRefundList(selected: Set<String>, selectedReturn: Set<String>): List<RefundIndividualInfo>? {
        val chosen = seats.filter { it in selected }.map { RefundIndividualInfo(1, it, null) } +
            seatsReturn.filter { it in selectedReturn }.map { RefundIndividualInfo(2, it, null) }
        return chosen.takeIf { it.isNotEmpty() && it.size < seats.size + seatsReturn.size }
    }

    /**
     * The chosen counts of a non-reserved refund as one entry a passenger, or null when a count is
     * more than the way holds, nothing is chosen, or every passenger is.
     */
    fun createNonReservedRefundList(adult: Int, child: Int, adultReturn: Int, childReturn: Int): List<RefundIndividualInfo>? {
        if (adult > adultCount || child > childCount || adultReturn > adultCountReturn || childReturn > childCountReturn) {
            return null
        }
        val chosen = List(adult) { RefundIndividualInfo(1, null, false) } +
            List(child) { RefundIndividualInfo(1, null, true) } +
            List(adultReturn) { RefundIndividualInfo(2, null, false) } +
            List(childReturn) { RefundIndividualInfo(2, null, true) }
        val held = adultCount + childCount + adultCountReturn + childCountReturn
        return chosen.takeIf { it.isNotEmpty() && it.size < held }
    }
}
