/*
 * Reads the ride QR details from a modify-reservation response and exposes them as plain fields
 * plus a list of RideQrInfo entries. The string and date fields have private setters and are
 * assigned only in init, where absent values leave strings empty and depDate null. The companion
 * and instance methods build the ModifyReserveApiRequest actions this screen sends.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import java.text.SimpleDateFormat
import java.util.Date
import jp.co.jalrelin.exreserve.model.RideQrInfo
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class RideQrInfoScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(
    page,
    localizeMessageRepository
) {

    /**
     * Lives in the companion so the request that opens this screen can be built before any
     * instance exists.
     */
    companion object {
        fun createInitialAction(): Action {
            return Action(
                apiRequest = ModifyReserveApiRequest(
                    "RSWP230A103",
                    "RSWP230AIDA025"
                )
            )
        }
    }

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return RideQrInfoScreen(page, localizeMessageRepository)
        }
    }

    /**
     * One entry per item in kosatsuInfoList, each given its position in that list; empty when the
     * list is null.
     */
    val rideQrInfos: MutableList<RideQrInfo> = mutableListOf()
    var reservedNum: String = ""
        private set
    var depTime: String = ""
        private set
    var arvTime: String = ""
        private set
    var trainCode: String = ""
        private set
    var trainNum: String = ""
        private set
    var depStCode: String = ""
        private set
    var arvStCode: String = ""
        private set
    var depDate: Date? = null
        private set

    init {
        // An unchecked as-cast: any other response type throws ClassCastException, and a missing
        // rideQrSpecifiedInfo throws IllegalArgumentException.
        val response = page.getApiResponse() as ModifyReserveApiResponse
        val rideQrSpecifiedInfo = response.getRideQrSpecifiedInfo() ?: throw IllegalArgumentException("rideQrSpecifiedInfo is null")
        rideQrSpecifiedInfo.kosatsuInfoList?.forEachIndexed { index, it ->
            rideQrInfos.add(RideQrInfo.from(it, index))
        }

        rideQrSpecifiedInfo.reservedNum?.let { reservedNum = it }

        rideQrSpecifiedInfo.depTime?.let { depTime = it }

        rideQrSpecifiedInfo.depDate?.let {
            // The pattern expects an eight-digit year-month-day string with no separators;
            // SimpleDateFormat.parse throws ParseException when the text does not match from its
            // start.
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            depDate = dateFormat.parse(it)
        }

        rideQrSpecifiedInfo.depTime?.let { depTime = it }
        rideQrSpecifiedInfo.arvTime?.let { arvTime = it }
        rideQrSpecifiedInfo.reservedNum?.let { reservedNum = it }
        rideQrSpecifiedInfo.trainCode?.let { trainCode = it }
        // Converting through Int drops leading zeros, so "0012" becomes "12"; a non-numeric value
        // throws NumberFormatException.
        rideQrSpecifiedInfo.trainNum?.let { trainNum = it.toInt().toString() }
        rideQrSpecifiedInfo.depStCode?.let { depStCode = it }
        rideQrSpecifiedInfo.arvStCode?.let { arvStCode = it }
    }

    /**
     * False both for zero entries and for more than one.
     */
    fun isSingleQr(): Boolean = rideQrInfos.size == 1

    fun createConfirmAction(): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP230A103",
                "RSWP230AIDA008"
            )
        )
    }

    /**
     * The control actions send three identifiers led by "RSWP230Control", unlike the
     * two-identifier requests elsewhere on this screen.
     */
    fun createControlConfirmAction(): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP230Control",
                "RSWP230A103",
                "RSWP230AIDA932"
            )
        )
    }

    fun createControlCancelAction(): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP230Control",
                "RSWP230A103",
                "RSWP230AIDA931"
            )
        )
    }

    fun createReissueAction(): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP230A103",
                "RSWP230AIDA009"
            )
        )
    }

    fun createRefundAction(): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP230A103",
                "RSWP230AIDA049"
            )
        )
    }

    /**
     * isConfirm true selects "RSWP230AIDA034" and false selects "RSWP230AIDA024".
     */
    fun createControlAction(isConfirm: Boolean): Action {
        return Action(
            apiRequest = ModifyReserveApiRequest(
                "RSWP230Control",
                "RSWP230A103",
                when (isConfirm) {
                    true -> "RSWP230AIDA034"
                    false -> "RSWP230AIDA024"
                }
            )
        )
    }
}
