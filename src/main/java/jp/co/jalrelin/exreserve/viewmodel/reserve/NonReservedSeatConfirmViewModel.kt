package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.NonReservedSeatConfirmScreen

/**
 * 自由席確認: the caption and, when the server flags it, the warning about the non-reserved seats.
 */
class NonReservedSeatConfirmViewModel(screen: NonReservedSeatConfirmScreen) : Serializable {
    val caption: Caption = screen.caption
    val warningMessage: LocalizeMessage? = screen.warningMessage
}
