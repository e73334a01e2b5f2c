package jp.co.jalrelin.exreserve.model.rideic

import java.io.Serializable

import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.KosatsuInfo

/**
 * IC乗車を指定する券1枚: its seat, its state and the cards it can be given.
 */
class IndividualTicket(
    val iDi: String,
    val seatCode: String,
    val ticketingState: TicketingState,
    cards: List<ICSpecifiedInfo>
) : Serializable {

    /** このカードで乗車する: the selected one is sent */
    var cards: List<ICSpecifiedInfo> = cards
        private set

    /** 表示用の座席 */
    var seatText: String = seatCode
        private set

    /**
     * The ticket rides with [card] from now on, in place of the card it had.
     */
    fun specify(card: ICSpecifiedInfo) {
        card.isSelected = true
        cards = listOf(card)
    }

    fun localize(converter: LocalizeConverter) {
        seatText = converter.translate(seatCode)
    }

    companion object {
        /**
         * A ticket that already has a card (iDi) starts with that card selected; the server sends
         * its number masked.
         */
        fun fromKosatsuInfo(info: KosatsuInfo): IndividualTicket = IndividualTicket(
            info.iDi,
            info.seatCode ?: "",
            TicketingState.fromIssueFlag(info.kosatsuIssueFlg),
            if (info.iDi.isEmpty()) {
                emptyList()
            } else {
                listOf(ICSpecifiedInfo(info.iDi, "", isNumberHidden = true, isSelected = true))
            }
        )
    }
}
