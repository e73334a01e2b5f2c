package jp.co.jalrelin.exreserve.screen.ic_card_list

import jp.co.jalrelin.exreserve.model.IcCard
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 交通系ICカード一覧画面 (RSWP270A110): the member's registered transport IC cards.
 */
class RideIcCardInfoScreen(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository) :
    NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RideIcCardInfoScreen(page, localizeMessageRepository)
    }

    /** 登録済みのカード、サーバーの順 */
    val icCards: List<IcCard.TransportationIcCard>

    /** 登録できなかったときの警告。なければnull */
    val errorMessage: LocalizeMessage?

    init {
        val history = (page.apiResponse as? ModifyReserveApiResponse)?.rideIcHistoryInfo
        icCards = history?.rideIcHistoryList?.map { IcCard.TransportationIcCard(it.cardName, it.cardNo) } ?: emptyList()
        errorMessage = history?.warningMessage?.let { localizeMessageRepository.findMessage(it) }
    }

    /**
     * 登録ボタン押下アクション: five slots in list order; a slot's flag is the card's status ("1" for
     * a new or renamed card). Unused slots send "0" and empty strings; cards past the fifth are not
     * sent.
     */
    fun createRegisterAction(cards: List<IcCard>): Action {
        val request = ModifyReserveApiRequest("RSWP270Control", "RSWP270A110", "RSWP270AIDA202")
        for (i in 0..4) {
            val card = cards.getOrNull(i)
            val regist = card?.status ?: "0" // - ICカード登録フラグ
            val cardNo = card?.cardNumber ?: ""
            val cardName = card?.cardName ?: ""
            request.setIcCardSlot(i, regist, cardNo, cardName)
        }
        return Action(request)
    }
}
