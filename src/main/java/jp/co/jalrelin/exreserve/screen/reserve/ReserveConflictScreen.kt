/*
 * Turns a new-reservation duplicate check response into data for a conflict screen. The
 * constructor reads the reserved-duplicate and round-trip-duplicate parts, splits their
 * "<br>"-separated text into localized messages, and builds a ProductInfo for the already-reserved
 * trip. All of these values are fixed once init finishes, so the response must be present when the
 * screen is built. createNextAction then picks the follow-up request from the page flag and the
 * caller's case flags.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.DatabaseManager
import jp.co.jalrelin.exreserve.realm.DatabaseManagerImpl
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.util.StringUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductInfo

class ReserveConflictScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
    databaseManager: DatabaseManager = DatabaseManagerImpl()
) : NormalScreen(
    page,
    localizeMessageRepository
) {

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ReserveConflictScreen(page, localizeMessageRepository)
        }
    }

    /**
     * productInfo is non-null only when hasDuplex is true and the response also carries
     * reservedDuplexInfo.
     */
    val hasDuplex: Boolean
    val productInfo: ProductInfo?
    var conflictMessages: List<LocalizeMessage> = listOf()
        private set

    val hasRoundTripDuplex: Boolean
    var roundTripMessages: List<LocalizeMessage> = listOf()
        private set

    /**
     * Zero whenever productInfo is null.
     */
    val otherDuplexNum: Int

    val isConflictCheckEnabled: Boolean
        get() = true

    init {
        // Anything other than a NewReserveApiResponse, or one without a duplicate check result,
        // ends construction with a RuntimeException.
        val duplexCheckResult =
            (page.getApiResponse() as? NewReserveApiResponse)?.getDuplexCheckResult()
                ?: throw RuntimeException()
        hasDuplex = duplexCheckResult.reservedDuplexFlg.toBoolean()
        val reservedDuplexInfo = duplexCheckResult.reservedDuplexInfo
        if (hasDuplex && reservedDuplexInfo != null) {
            val departure = Time.parse(reservedDuplexInfo.goDepTime1)
            if (reservedDuplexInfo.reservedDuplexStr.isNotEmpty()) {
                val localizeMessages = reservedDuplexInfo.reservedDuplexStr
                    .split("<br>".toRegex())
                    .map { str -> localizeMessageRepository.findMessage(str) }
                conflictMessages = localizeMessages
            }
            // The reservation number passes through toIntOrNull, so "00123" becomes "123" and a
            // non-numeric value becomes "0". The product name is looked up by the current
            // language's code and the ticket code, and is null when no product matches.
            productInfo = ProductInfo(
                (reservedDuplexInfo.reservedNo.toIntOrNull() ?: 0).toString(),
                null,
                DateUtil.parse(reservedDuplexInfo.goDate),
                departure,
                StationCode.findByCode(reservedDuplexInfo.goDepSt1),
                StationCode.findByCode(reservedDuplexInfo.goArvSt1),
                databaseManager.findProduct(
                    LocalizeLanguageManager.getCurrentLanguage().getLanguageCode(), reservedDuplexInfo.ticketCd
                )?.productName,
                StringUtil.isTicketCodeValid(reservedDuplexInfo.ticketCd)
            )

            otherDuplexNum = reservedDuplexInfo.otherDuplexNum
        } else {
            // A flagged duplicate that has no details is treated the same as no duplicate.
            productInfo = null
            otherDuplexNum = 0
        }

        hasRoundTripDuplex = duplexCheckResult.roundTripDuplexFlg.toBoolean()
        if (hasRoundTripDuplex) {
            // Round-trip messages are built only when the flag is set and the string is present
            // and non-empty; otherwise the list stays empty.
            duplexCheckResult.roundTripDuplexInfo?.roundTripDuplexStr?.takeIf { it.isNotEmpty() }?.let { round ->
                val localizeMessages = round
                    .split("<br>".toRegex())
                    .map { str -> localizeMessageRepository.findMessage(str) }
                roundTripMessages = localizeMessages
            }
        }
    }

    /**
     * On the RSWP240 page a ModifyReserveApiRequest is sent and isAltCase is ignored; elsewhere a
     * NewReserveApiRequest is sent and isSpecialCase wins over isAltCase. isChangeFlow only
     * matters when neither case flag applies, e.g. isRswp240Page false, isSpecialCase false,
     * isAltCase false and isChangeFlow true give "RSWP200AIDA053".
     */
    fun createNextAction(
        isSpecialCase: Boolean, isAltCase: Boolean, isChangeFlow: Boolean
    ): Action {
        if (isRswp240Page) {
            if (isSpecialCase) {
                return Action(
                    apiRequest = ModifyReserveApiRequest(
                        "RSWP240A813",
                        "RSWP240AIDA822"
                    )
                )
            } else {
                return Action(
                    apiRequest = ModifyReserveApiRequest(
                        "RSWP240A813",
                        if (isChangeFlow) "RSWP240AIDA073" else "RSWP240AIDA806"
                    )
                )
            }
        } else {
            if (isSpecialCase) {
                return Action(
                    apiRequest = NewReserveApiRequest(
                        "RSWP200A813",
                        "RSWP200AIDA822"
                    )
                )
            } else if (isAltCase) {
                return Action(
                    apiRequest = NewReserveApiRequest(
                        "RSWP200A813",
                        "RSWP200AIDA302"
                    )
                )
            } else {
                return Action(
                    apiRequest = NewReserveApiRequest(
                        "RSWP200A813",
                        if (isChangeFlow) "RSWP200AIDA053" else "RSWP200AIDA806"
                    )
                )
            }
        }
    }
}
