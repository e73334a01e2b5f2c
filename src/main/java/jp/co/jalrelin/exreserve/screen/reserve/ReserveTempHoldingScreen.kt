/*
 * Builds a temporary-holding view of a round trip from either a new- or a modify-reservation
 * response. Construction pulls the TotalInformation block, then buildHoldingInfo assembles the
 * forward and backward entries from three lists. The reserved-train list gives the train details
 * and button state, while the new price list, or failing that the old one, gives the date and
 * passenger counts. localize extends the base localization to the detail lists of both entries,
 * and the create*Action methods pick request identifiers by page flag and leg.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Passenger
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.ReserveTempHoldingInfo
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil

/**
 * @param page getApiResponseに[NewReserveApiResponse]か[ModifyReserveApiResponse]を受けとる
 */
class ReserveTempHoldingScreen(
    page: ParsedPage,
    private val localizeRepository: LocalizeMessageRepository,
) : BaseReserveInformationScreen(page, localizeRepository) {

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ReserveTempHoldingScreen(page, localizeMessageRepository)
        }
    }

    /**
     * Each leg is null when the response has no reserved-train entry for it.
     */
    val forwardInfo: ReserveTempHoldingInfo?
    val backwardInfo: ReserveTempHoldingInfo?
    val nextBtnDisplayed: Boolean
    val roundTripCautionMessage: LocalizeMessage
    /**
     * See the init block for how this is derived from the page flag and the backward leg.
     */
    val forwardOnly: Boolean

    init {
        // Any other response type, or a null TotalInformation, fails construction with
        // IllegalArgumentException.
        val totalInformation = when (val response = page.getApiResponse()) {
            is NewReserveApiResponse -> {
                response.getTotalInformation()
            }
            is ModifyReserveApiResponse -> {
                response.getTotalInformation()
            }
            else -> {
                null
            }
        } ?: throw IllegalArgumentException("totalInformation is null")

        // Either call can also throw when a leg has a reserved-train entry but no matching price
        // entry in either price list.
        forwardInfo = buildHoldingInfo(totalInformation, ReserveTicketType.ROUND_TRIP_FORWARD)
        backwardInfo = buildHoldingInfo(totalInformation, ReserveTicketType.ROUND_TRIP_BACKWARD)

        nextBtnDisplayed = totalInformation.nextBtnDispFlg.toBoolean()

        roundTripCautionMessage =
            localizeRepository.findMessage(totalInformation.roundTripCautionMessage)

        // True only off the RSWP240 page with no backward leg; on that page it stays false even
        // when the backward leg is missing.
        forwardOnly = !isRswp240Page && (backwardInfo == null)
    }

    private fun buildHoldingInfo(
        totalInformation: TotalInformation,
        type: ReserveTicketType
    ): ReserveTempHoldingInfo? {
        // Legs are told apart by fixed numbers: reservedInfoFlg 2 or 3 in the reserved list, and
        // wayType 1 or 2 in the price lists. Any type other than ROUND_TRIP_FORWARD is treated as
        // backward.
        val isForForward = type == ReserveTicketType.ROUND_TRIP_FORWARD
        // A missing list or no matching entry yields null instead of an error, so a result without
        // this leg just leaves it empty.
        val y04_0_2 = totalInformation.reservedInfoList
            ?.firstOrNull { it.reservedInfoFlg == if (isForForward) 2 else 3 }
            ?: return null

        val y04_1_0 = totalInformation.priceNewList
            ?.priceList
            ?.firstOrNull { it.wayType == if (isForForward) 1 else 2 }

        val date: String
        val passenger: Passenger

        // The new price list wins; the old list is consulted only when the new one has no entry
        // for this leg, and if neither has one the method throws.
        if (y04_1_0 == null) {
            val y04_2_0 = totalInformation.priceOldList
                ?.priceList
                ?.firstOrNull { it.wayType == if (isForForward) 1 else 2 }
                ?: throw IllegalArgumentException("Y04_0_2 and Y04_0_3 not found. forForward=${isForForward}")
            date = y04_2_0.depDate
            passenger = Passenger(y04_2_0.adultNum, y04_2_0.childNum)
        } else {
            date = y04_1_0.depDate
            passenger = Passenger(y04_1_0.adultNum, y04_1_0.childNum)
        }

        // The train details are always parsed with domesticFlight, isConfirmation and
        // isTicketManagement set to true.
        return ReserveTempHoldingInfo(
            date = DateUtil.parseDate(date),
            passenger = passenger,
            detailList = parseReservedTrainDetail(
                localizeRepository, y04_0_2, domesticFlight = true, isConfirmation = true, isTicketManagement = true
            ),
            tempToReserveEnabled = y04_0_2.changeBtnDisplayFlg.toBoolean(),
        )
    }

    /**
     * The base class localizes first; then every train detail of each present leg is localized in
     * place, forward before backward.
     */
    override fun localize(localizeConverter: LocalizeConverter) {
        super.localize(localizeConverter)
        forwardInfo?.detailList?.forEach {
            it.localize(localizeConverter)
        }
        backwardInfo?.detailList?.forEach {
            it.localize(localizeConverter)
        }
    }

    /**
     * Always a ModifyReserveApiRequest marked as a confirmation page, whatever isRswp240Page is.
     */
    fun createConfirmAction(): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP240A100",
                "RSWP240AIDA231"
            ),
            confirmPage = true
        )
    }

    /**
     * Only the two round-trip types are accepted; any other ReserveTicketType throws
     * UnknownScreenFlowException. The page flag decides between a ModifyReserveApiRequest under
     * "RSWP240A100" and a NewReserveApiRequest under "RSWP200A100".
     */
    fun createTicketAction(ticketType: ReserveTicketType): Action {
        if (isRswp240Page) {
            return when (ticketType) {
                ReserveTicketType.ROUND_TRIP_FORWARD -> {
                    Action(
                        apiRequest = ModifyReserveApiRequest(
                            "RSWP240A100",
                            "RSWP240AIDA229"
                        )
                    )
                }
                ReserveTicketType.ROUND_TRIP_BACKWARD -> {
                    Action(
                        apiRequest = ModifyReserveApiRequest(
                            "RSWP240A100",
                            "RSWP240AIDA230"
                        )
                    )
                }
                else -> {
                    throw UnknownScreenFlowException("this screen is for round trip only. $ticketType")
                }
            }
        } else {
            return when (ticketType) {
                ReserveTicketType.ROUND_TRIP_FORWARD -> {
                    Action(
                        apiRequest = NewReserveApiRequest(
                            "RSWP200A100",
                            "RSWP200AIDA220"
                        )
                    )
                }
                ReserveTicketType.ROUND_TRIP_BACKWARD -> {
                    Action(
                        apiRequest = NewReserveApiRequest(
                            "RSWP200A100",
                            "RSWP200AIDA221"
                        )
                    )
                }
                else -> {
                    throw UnknownScreenFlowException("this screen is for round trip only. $ticketType")
                }
            }
        }
    }

    /**
     * Same page-flag split as createTicketAction, but with no leg to choose.
     */
    fun createBasicAction(): Action {
        if (isRswp240Page) {
            return Action(
                apiRequest = ModifyReserveApiRequest(
                    "RSWP240A100",
                    "RSWP240AIDA228",
                )
            )
        } else {
            return Action(
                apiRequest = NewReserveApiRequest(
                    "RSWP200A100",
                    "RSWP200AIDA219",
                )
            )
        }
    }
}
