/*
 * Builds the reservation list from the reservedListInfo of an authentication response and picks
 * out the selected reservation. init maps each entry through ReserveTicket.from, then compares the
 * selected number with each ticket's reserveNo, both read as integers.
 */
package jp.co.jalrelin.exreserve.screen.reservationlist

import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservationlist.ReserveTicket
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 予約一覧画面（メニューの認証系のレスポンス。reservedListInfo が無ければ一覧は空）
 */
class ReserveListScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return ReserveListScreen(page, localizeMessageRepository)
        }
    }

    /** 予約（サーバーの順）。一覧が無ければ空。 */
    val reserveTickets: List<ReserveTicket>

    /** 選ばれている予約の番号。無い、または数字でなければ null。 */
    val reserveNumber: Int?

    /** 選ばれている予約。一覧に無ければ null。 */
    val ticket: ReserveTicket?

    /** 選ばれている予約の乗車日 yyyyMMdd */
    val dateText: String?

    init {
        val info = (page.apiResponse as? AuthApiResponse)?.reservedListInfo
        reserveTickets = info?.reservedList?.map { ReserveTicket.from(it) } ?: emptyList()
        reserveNumber = info?.selectedReservedNo?.toIntOrNull()
        // Because the comparison is by Int, "012" matches "12". The null check keeps a missing
        // selection from matching a ticket whose reserveNo is not numeric, since toIntOrNull gives
        // null for both. When several tickets match, the first in list order wins.
        ticket = reserveTickets.firstOrNull { it.reserveNo.toIntOrNull() == reserveNumber && reserveNumber != null }
        dateText = info?.selectedDepDate
    }
}
