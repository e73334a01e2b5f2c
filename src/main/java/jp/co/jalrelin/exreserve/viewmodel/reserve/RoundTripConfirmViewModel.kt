/*
 * Copies the round-trip confirmation page's caption and message once, when built; nothing here
 * changes them afterwards.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen

/**
 * 往復確認: the caption and the round-trip caution.
 */
class RoundTripConfirmViewModel(screen: RoundTripConfirmScreen) : Serializable {
    val caption: Caption = screen.caption
    val message: LocalizeMessage = screen.message
}
