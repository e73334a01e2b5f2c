/*
 * Wraps one reserved leg and its ticket-issue record as a Serializable value, copying the train
 * count, issue state, seat code and ticket ID at construction, with a missing seat code kept as an
 * empty string. getSeatText picks the multi-train seat format when the reservation has two or more
 * trains, and isUnissued reports a ticket still UNUSED with an empty ticket ID.
 */
package jp.co.jalrelin.exreserve.model.reservation

import android.content.Context

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ReservedDetailInformation
import jp.co.jalrelin.exreserve.model.rideic.TicketingState
import jp.co.jalrelin.exreserve.util.StringUtil

class ReserveIndividualTicket(reserveInfo: ReservedDetailInformation.WayInfo.ReservedInfoList, kosatsuInfo: ReservedDetailInformation.WayInfo.KosatsuInfoList) : Serializable {
    private val trainNum = reserveInfo.trainNum

    private val ticketingState = TicketingState.fromIssueFlag(kosatsuInfo.kosatsuIssueFlg)

    private val seatCode = kosatsuInfo.seatCode ?: ""

    private val individualTicketId = kosatsuInfo.iDi

    fun getSeatText(context: Context): String {
        return if (trainNum >= 2) {
            StringUtil.formatSeatCodeForMultipleTrains(context, seatCode)
        } else {
            StringUtil.formatSeatCode(context, seatCode)
        }
    }

    fun isUnissued(): Boolean {
        return ticketingState == TicketingState.UNUSED && individualTicketId.isEmpty()
    }
}
