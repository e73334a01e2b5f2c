/*
 * Copies the no-vacancy page's caption and message once, when built, for the screen that tells the
 * member no seat is free.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.SeatNoVacantScreen

/**
 * 空席なし: the caption and the server's message.
 */
class SeatNoVacantViewModel(screen: SeatNoVacantScreen) : Serializable {
    val caption: Caption = screen.caption
    val message: LocalizeMessage = screen.message
}
