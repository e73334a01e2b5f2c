package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * The refund pages (RSWP250): what was paid, the cancellation fee of each way and what comes back,
 * all read from the response's totalInformation.
 */
abstract class RefundScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    protected val totalInformation: TotalInformation? =
        (page.apiResponse as? NewReserveApiResponse)?.totalInformation

    /** The fare paid for the reservation. */
    val paidAmount: Int = totalInformation?.priceOldList?.totalFare ?: 0

    /** The cancellation fee of each way (1 outward, 2 return), in the order the server lists them. */
    val wayCancelFees: List<Pair<Int, Int>> =
        totalInformation?.priceOldList?.priceList?.map { it.wayType to it.cancelFee } ?: emptyList()

    /** The amount paid back; the server sends it as a negative receipt. */
    val receiptAmount: Int = totalInformation?.receiptAmount ?: 0

    val message: LocalizeMessage =
        localizeMessageRepository.findMessage(totalInformation?.attentionAgreementMessage)

    val completeMessage: LocalizeMessage =
        localizeMessageRepository.findMessage(totalInformation?.completeMessage)
}
