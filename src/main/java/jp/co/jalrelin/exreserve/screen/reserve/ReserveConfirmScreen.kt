package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * 予約内容確認 (RSWP200A105 new, RSWP240A205 change): the trains to reserve, the passengers, the fare
 * and how it is paid.
 */
class ReserveConfirmScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            ReserveConfirmScreen(page, localizeMessageRepository)
    }

    private val response = page.apiResponse as? NewReserveApiResponse
    private val totalInformation: TotalInformation? = response?.totalInformation
    private val firstPrice = totalInformation?.priceNewList?.priceList?.firstOrNull()

    /** One entry a way: outward first. */
    val reservedInfoList: List<TotalInformation.ReservedInfoList> = totalInformation?.reservedInfoList ?: emptyList()

    val adultCount: Int = firstPrice?.adultNum ?: 0
    val childCount: Int = firstPrice?.childNum ?: 0
    val departureDate: String? = firstPrice?.depDate

    /** The fare of the new reservation. */
    val totalFare: Int = totalInformation?.priceNewList?.totalFare ?: 0

    /** What a change costs over the reservation it replaces; negative when money comes back. */
    val receiptAmount: Int = totalInformation?.receiptAmount ?: 0

    val isChangeReservation: Boolean = page.pageId?.startsWith("RSWP240") == true

    /** Paid by credit card: the card company is shown for it. */
    val isCreditCard: Boolean = firstPrice?.creditCompanyDisplayFlg.toBoolean()
    val creditCompany: String? = firstPrice?.creditCompany
    val creditNo: String? = firstPrice?.creditNo
    val creditExpiryDate: String? = firstPrice?.creditExpiryDate

    val attentionMessage: LocalizeMessage =
        localizeMessageRepository.findMessage(totalInformation?.attentionAgreementMessage)

    private val advanceCaution: String? = response?.advanceRegistrationConfirmInfo?.advanceRegistrationInfoMessage

    /** The reservation falls in the advance-order period, and the member is cautioned about it. */
    fun hasAdvanceCaution(): Boolean = !advanceCaution.isNullOrEmpty()
}
