/*
 * Builds the reservation detail screen from a change-reservation response. The constructor casts
 * the page's response, reads its totalInformation and sets every property once, so all values are
 * fixed after construction. Sections are parsed per way through the inherited
 * parseReservedTrainDetail. Subtotals come from a separate wayInfoList, so ways and subtotals line
 * up by index only. localize runs after construction and passes the converter on to each parsed
 * section.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import java.util.Date
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.Subtotal
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.ReserveTransitDetail
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil

/**
 * 予約詳細画面：予約番号、往路・復路ごとの乗車区間と小計、変更・払戻しの可否。
 *
 * The response must be a ModifyReserveApiResponse with totalInformation; otherwise
 * IllegalArgumentException.
 */
class ReserveDetailScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : BaseReserveInformationScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen {
            return ReserveDetailScreen(page, localizeMessageRepository)
        }
    }

    /** 予約番号（無ければ空） */
    val reserveNumber: String

    /** 乗車日（最初の行程の日付） */
    val departureDate: Date?

    /** 行程（往路・復路）ごとの乗車区間。reservedInfoList の順。 */
    val ways: List<List<ReserveTransitDetail>>

    /** 行程ごとの小計。元の券の運賃が揃わない行程は null。 */
    val subtotals: List<Subtotal.Reserve?>

    /** どれかの区間が運休 */
    val isSuspended: Boolean

    /** 変更ボタンを出す（最初の行程の changeBtnDisplayFlg） */
    val isChangeable: Boolean

    /** 旅行（ツアー）商品の予約（travelFlg） */
    val isTravel: Boolean

    /** 事前申込（予約待ち）の予約: the page carries the advance-registration notice */
    val isPending: Boolean

    init {
        val response = page.apiResponse as? ModifyReserveApiResponse
        // A page whose response is not a ModifyReserveApiResponse, or has no totalInformation,
        // fails here before any property is set, so the screen is never built half-filled.
        val totalInformation = response?.totalInformation ?: throw IllegalArgumentException("totalInformation is null")
        reserveNumber = totalInformation.reservedCompleteInfoList?._1stReservedNum ?: ""
        // Only the first price entry is read. A missing list, an empty list, or text that
        // DateUtil.parseDate cannot read as a real yyyyMMdd date leaves departureDate null.
        departureDate = totalInformation.priceNewList?.priceList?.firstOrNull()?.let { DateUtil.parseDate(it.depDate) }
        val reservedInfoList = totalInformation.reservedInfoList.orEmpty()
        // Builds one list of section details per reservedInfoList entry, in the same order. The
        // flags ask for the confirmation and ticket-management form of each detail.
        ways = reservedInfoList.map {
            parseReservedTrainDetail(localizeMessageRepository, it, false, isConfirmation = true, isTicketManagement = true)
        }
        // These are read from reservedDetailInformation, not totalInformation. A way whose
        // searchConditionList is missing or empty gives null at its index, and a missing
        // wayInfoList gives an empty list.
        subtotals = response.reservedDetailInformation?.wayInfoList.orEmpty().map { way ->
            way.searchConditionList?.firstOrNull()?.let { Subtotal.fromSearchConditions(it) }
        }
        // Checks every section of every way; with no ways at all the result is false.
        isSuspended = ways.flatten().any { it.suspendedInfo != null }
        isChangeable = reservedInfoList.firstOrNull()?.changeBtnDisplayFlg.toBoolean()
        isTravel = totalInformation.travelFlg.toBoolean()
        isPending = response.advanceRegistrationConfirmInfo != null
    }

    override fun localize(converter: LocalizeConverter) {
        super.localize(converter)
        // Runs after the base screen's own localization and gives each parsed section of every way
        // the same converter.
        ways.flatten().forEach { it.localize(converter) }
    }
}
