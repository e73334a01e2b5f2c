package jp.co.jalrelin.exreserve.screen.history

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.jalrelin.exreserve.model.history.PurchaseHistory
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 購入履歴一覧画面: the member's purchases as the server lists them.
 */
class PurchaseHistoryScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return PurchaseHistoryScreen(page, localizeMessageRepository)
        }
    }

    val histories: List<PurchaseHistory>

    init {
        // The cast throws on any other response type. A page without history info lists nothing,
        // and an entry whose date does not parse is left out.
        val items = (page.apiResponse as ModifyCustomerApiResponse).purchaseHistoryInfo?.purchaseHistList.orEmpty()
        val format = SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH).apply { isLenient = false }
        histories = items.mapNotNull { item ->
            val date = item.purchaseDate?.let { format.parse(it, ParsePosition(0)) } ?: return@mapNotNull null
            PurchaseHistory(item.reserveNo.orEmpty(), date, item.description.orEmpty(), item.amount)
        }
    }
}
