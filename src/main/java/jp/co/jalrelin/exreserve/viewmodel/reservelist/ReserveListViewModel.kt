/*
 * Copies the reservation-list screen's tickets, ticket and reservation number into a serializable
 * holder, and parses its date text once so tickets can be matched by ride date.
 */
package jp.co.jalrelin.exreserve.viewmodel.reservelist

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.reservationlist.ReserveTicket
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen
import jp.co.jalrelin.exreserve.util.DateUtil

class ReserveListViewModel(screen: ReserveListScreen) : Serializable {

    val tickets: List<ReserveTicket> = screen.reserveTickets
    val ticket = screen.ticket
    val reserveNumber = screen.reserveNumber
    private val reserveDate = screen.dateText?.let { DateUtil.parseDate(it) }

    fun hasTickets(): Boolean {
        return tickets.isNotEmpty()
    }

    fun hasTicketOnReserveDate(): Boolean {
        // Uses ==, so a null dateText leaves reserveDate null, which matches only tickets whose
        // rideDate is also null.
        return tickets.any { it.rideDate == reserveDate }
    }
}
