/*
 * Builds the IC card designation screen from a parsed API response and turns the user's choices
 * into ModifyReserveApiRequest actions. The init block fills the read-only properties once from
 * the response, and anything it does not find keeps its default of an empty list, null or false.
 * localize passes the converter to each ticket. The ticket, add and change builders write fixed
 * numbered slots: six ticket slots directly on the request and five card slots through
 * setIcCardSlot. The result checks read resultCode from parsedPage.
 */
package jp.co.jalrelin.exreserve.screen.rideic

import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.RideICSpecifiedInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.RideIcHistoryInfo
import jp.co.jalrelin.exreserve.model.rideic.ICSpecifiedInfo
import jp.co.jalrelin.exreserve.model.rideic.IndividualTicket
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * ICカード指定画面.
 */
class RideICSpecifiedScreen(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository) :
    NormalScreen(page, localizeMessageRepository) {

    /** ICカード利用履歴 */
    var historyCards: List<ICSpecifiedInfo> = emptyList()
        private set

    /** 指定枚数分の券情報 */
    var tickets: List<IndividualTicket> = emptyList()
        private set

    /** 利用履歴の警告メッセージ */
    var historyWarning: LocalizeMessage? = null
        private set

    /** ICカード登録表示フラグ */
    var isRegisterDisplayed: Boolean = false
        private set

    /** ICカード指定画面用の警告メッセージ */
    var warningMessage: LocalizeMessage? = null
        private set

    /**
     * Parser.
     */
    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            RideICSpecifiedScreen(page, localizeMessageRepository)
    }

    init {
        val parsed = page.apiResponse
        // Use history is read only from a ModifyReserveApiResponse, so a NewReserveApiResponse or
        // any other response leaves historyCards empty and historyWarning null.
        val history: RideIcHistoryInfo? = when (parsed) {
            is ModifyReserveApiResponse -> parsed.rideIcHistoryInfo
            is NewReserveApiResponse -> null
            else -> null
        }
        val specified: RideICSpecifiedInfo? = when (parsed) {
            is ModifyReserveApiResponse -> parsed.rideICSpecifiedInfo
            is NewReserveApiResponse -> parsed.rideICSpecifiedInfo
            else -> null
        }
        history?.let {
            historyWarning = localizeMessageRepository.findMessage(it.warningMessage)
            // A null history list becomes an empty list rather than leaving the property unset.
            historyCards = it.rideIcHistoryList?.map { entry -> ICSpecifiedInfo.fromHistory(entry) } ?: emptyList()
        }
        specified?.let {
            // Registration is shown only when the flag is exactly 1; 0 or any other value hides
            // it.
            isRegisterDisplayed = it.rideICRegisterDispFlg == 1
            warningMessage = localizeMessageRepository.findMessage(it.warningMessage)
            // Produces one IndividualTicket per kosatsuInfoList entry, in the same order, so
            // ticket positions match the slot numbers used in createTicketsAction.
            tickets = it.kosatsuInfoList.map { info -> IndividualTicket.fromKosatsuInfo(info) }
        }
    }

    /**
     * Only the tickets are converted; the history cards and both warning messages are not passed
     * to the converter.
     */
    override fun localize(converter: LocalizeConverter) {
        tickets.forEach {
            it.localize(converter)
        }
    }

    /** 確定ボタン押下アクション  */
    fun createTicketsAction(tickets: List<IndividualTicket>): Action {
        val request = ModifyReserveApiRequest("RSWP270A101", "RSWP270AIDA004")
        // Always writes all six slots. Tickets past index 5 are dropped, and an absent ticket
        // gives flag "0" and an empty number. For example, with two tickets, slots 3 to 6 are
        // still sent as "0" and "".
        for (i in 0..5) {
            val ticket: IndividualTicket? = tickets.getOrNull(i)
            // Takes the first selected card of the ticket; a ticket with no selected card is sent
            // the same as an absent one.
            val card: ICSpecifiedInfo? = ticket?.cards?.firstOrNull { it.isSelected }
            val regist = if (card != null && card.isRegister) "1" else "0" // - ICカード登録フラグ
            val cardNo = if (card != null) { // - ICカード番号
                // When the number is hidden, a fixed string of zeros goes into the request instead
                // of cardNo.
                if (card.isNumberHidden) "0000000000000000" else card.cardNo
            } else {
                ""
            }

            when (i) {
                0 -> {
                    request.rideIcRegistFlag1 = regist
                    request.rideIcCardNo1 = cardNo
                }
                1 -> {
                    request.rideIcRegistFlag2 = regist
                    request.rideIcCardNo2 = cardNo
                }
                2 -> {
                    request.rideIcRegistFlag3 = regist
                    request.rideIcCardNo3 = cardNo
                }
                3 -> {
                    request.rideIcRegistFlag4 = regist
                    request.rideIcCardNo4 = cardNo
                }
                4 -> {
                    request.rideIcRegistFlag5 = regist
                    request.rideIcCardNo5 = cardNo
                }
                5 -> {
                    request.rideIcRegistFlag6 = regist
                    request.rideIcCardNo6 = cardNo
                }
            }
        }
        return Action(request)
    }

    /**
     * 新規クレード追加_ICカードを設定するのアクション
     * @param added 追加
     * @param cards カード一覧
     */
    fun createAddCardAction(added: ICSpecifiedInfo, cards: List<ICSpecifiedInfo>): Action {
        val request = ModifyReserveApiRequest("RSWP270A101", "RSWP270AIDA201")
        // The added card is appended to a copy, so the caller's list is left unchanged. indexOf
        // matches by equals, so if the list already holds an equal card, the flag goes to that
        // earlier position.
        val allCards = cards.toMutableList().apply { add(added) }
        val addIndex = allCards.indexOf(added)
        // Only five slots are sent. With five existing cards, for example, added lands at index 5,
        // so it is not sent and no slot gets flag "1".
        for (i in 0..4) {
            val card = allCards.getOrNull(i)
            val regist = if (card != null && i == addIndex) "1" else "0" // - ICカード登録フラグ
            val cardName = card?.cardName ?: ""
            val cardNo = card?.cardNo ?: ""
            request.setIcCardSlot(i, regist, cardNo, cardName)
        }
        return Action(request)
    }

    /**
     * ICカード登録画面_ICカードの登録内容を変更するのアクション
     * @param before 変更前ICカード
     * @param after 変更後ICカード
     */
    fun createChangeAction(before: List<ICSpecifiedInfo>, after: List<ICSpecifiedInfo>): Action {
        // Uses the same request codes as the add action; only the way the flags are set differs.
        val request = ModifyReserveApiRequest("RSWP270A101", "RSWP270AIDA201")
        for (i in 0..4) {
            val card = after.getOrNull(i)
            val regist = if (card != null) {
                // A slot is flagged "1" only when before has a card with the same cardNo and a
                // different cardName. A card whose number is new, or whose name is unchanged, gets
                // "0".
                val changed = before.firstOrNull { old -> old.cardNo == card.cardNo }
                if (changed != null && changed.cardName != card.cardName) "1" else "0"
            } else {
                "0"
            }
            val cardName = card?.cardName ?: ""
            val cardNo = card?.cardNo ?: ""
            request.setIcCardSlot(i, regist, cardNo, cardName)
        }
        return Action(request)
    }

    /**
     * 結果コードが2または4か.
     */
    fun isSpecialResult(): Boolean {
        // A null parsedPage or response makes both comparisons false, so the method returns false.
        if (parsedPage?.apiResponse?.resultCode == 2) {
            return true
        }
        if (parsedPage?.apiResponse?.resultCode == 4) {
            return true
        }
        return false
    }

    /**
     * 結果コードが1か.
     */
    fun isResultOne(): Boolean {
        // Returns true only for result code 1; a missing page or response gives false.
        if (parsedPage?.apiResponse?.resultCode == 1) {
            return true
        }

        return false
    }

    /** 結果コードが1か  */
    fun isCompleted(): Boolean {
        // Performs exactly the same check as isResultOne, so the two always return the same value.
        if (parsedPage?.apiResponse?.resultCode == 1) {
            return true
        }
        return false
    }
}
