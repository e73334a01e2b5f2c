package jp.co.jalrelin.exreserve.viewmodel.ride_ic_card

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.IcCard
import jp.co.jalrelin.exreserve.screen.ic_card_list.RideIcCardInfoScreen

/**
 * 交通系ICカード一覧: the member's cards as the list and edit screens show and change them.
 */
class RideIcCardViewModel(screen: RideIcCardInfoScreen) : Serializable {

    var icCardList: List<IcCard> = screen.icCards
        private set

    fun isCardListEmpty(): Boolean = icCardList.isEmpty()

    /**
     * A card added or renamed since the last server list has status "1".
     */
    fun isNewCardAdded(): Boolean = icCardList.any { it.status == "1" }

    fun updateFromScreen(screen: RideIcCardInfoScreen) {
        icCardList = screen.icCards
    }
}
