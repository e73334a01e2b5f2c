package jp.co.jalrelin.exreserve.viewmodel.rideic

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.rideic.ICSpecifiedInfo
import jp.co.jalrelin.exreserve.model.rideic.IndividualTicket
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen

/**
 * ICカード指定: the tickets of the reservation and the cards the member used before, which can be
 * given to any ticket.
 */
class RideICSpecifiedViewModel(screen: RideICSpecifiedScreen) : Serializable {
    val caption: Caption = screen.caption
    val tickets: List<IndividualTicket> = screen.tickets
    val historyCards: List<ICSpecifiedInfo> = screen.historyCards
    val historyWarning: LocalizeMessage? = screen.historyWarning
    val warningMessage: LocalizeMessage? = screen.warningMessage
    val isRegisterDisplayed: Boolean = screen.isRegisterDisplayed
}
