package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.reservation.ReserveTempHoldingInfo
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen

/**
 * 仮押さえ: the outward and return ways held for a round trip. A way whose hold may still be turned
 * into a reservation can be chosen; next goes on when the server shows the next button.
 */
class ReserveTempHoldingViewModel(screen: ReserveTempHoldingScreen) : Serializable {
    val caption: Caption = screen.caption
    val forwardInfo: ReserveTempHoldingInfo? = screen.forwardInfo
    val backwardInfo: ReserveTempHoldingInfo? = screen.backwardInfo
    val isNextDisplayed: Boolean = screen.nextBtnDisplayed
    val roundTripCautionMessage: LocalizeMessage = screen.roundTripCautionMessage

    /** Only the outward way is held: the return way is still to be searched. */
    val isForwardOnly: Boolean = screen.forwardOnly

    val isForwardChangeable: Boolean = forwardInfo?.tempToReserveEnabled == true
    val isBackwardChangeable: Boolean = backwardInfo?.tempToReserveEnabled == true
}
