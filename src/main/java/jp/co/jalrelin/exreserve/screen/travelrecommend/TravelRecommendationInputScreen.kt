/*
 * Reads a customer's recommendation and nearest-Shinkansen settings from an auth or sign-up
 * response and builds the request carrying the user's choices. The init block fixes the three
 * flags and the station data. The public flag copies and createRecommendAction then read those
 * results, sending each field only when its flag allows it.
 */
package jp.co.jalrelin.exreserve.screen.travelrecommend

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

class TravelRecommendationInputScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return TravelRecommendationInputScreen(page, localizeMessageRepository)
        }
    }

    private val recommendDispFlag: Boolean
    private val recommendCheckFlag: Boolean
    private val nearestShinkansenDispFlag: Boolean
    val nearestStation: StationCode
    val stationCodes: List<StationCode>
    val nearestIndex: Int

    init {
        // Any other response type, or a null customer, ends in IllegalArgumentException.
        val customer = when (val res = page.getApiResponse()) {
            is AuthApiResponse -> res.getCustomer()
            is SignUpApiResponse -> res.getCustomer()
            else -> null
        } ?: throw IllegalArgumentException("Customer not found")
        this.recommendDispFlag = customer.recommendDispCheck.toBoolean()
        this.recommendCheckFlag = customer.recommendCheckFlg.toBoolean()
        this.nearestShinkansenDispFlag = customer.nearestShinkansenDispFlg.toBoolean()

        // With several selected entries the first wins, and with none the station falls back to
        // TOKYO.
        val nearestStation = customer.nearestShinkansenList.firstOrNull {
            it.nearestStSelected.toBoolean()
        }
        this.nearestStation = nearestStation?.let { StationCode.findByCode(it.nearestStCoodList) }
            ?: StationCode.TOKYO

        val stationCodes = customer.nearestShinkansenList.map { StationCode.findByCode(it.nearestStCoodList) }
        // Entries mapping to UNKNOWN are dropped, so positions here need not match
        // nearestShinkansenList, which nearestIndex counts in.
        this.stationCodes = stationCodes.filter { it != StationCode.UNKNOWN }
        // Position just before the first "000" entry; -2 when there is none
        this.nearestIndex = (customer.nearestShinkansenList.indexOfFirst {
            // For example, a "000" entry at index 2 gives nearestIndex 1.
            it.nearestStCoodList == "000"
        } - 1)
    }


    /**
     * These must stay below the init block, since they read flags it assigns.
     */
    val isRecommendDisp = recommendDispFlag
    val isRecommendCheck = recommendCheckFlag
    val isNearestShinkansenDisp = nearestShinkansenDispFlag

    fun createRecommendAction(check: Boolean, nearestStation: StationCode): Action {
        val request = AuthApiRequest(
            "RSWP100A420",
            "RSWP100AIDA420",
        )
        // Sends "1" or "0" only when recommendCheckFlag is set; otherwise the field is an empty
        // string whatever check is.
        request.setRecommendCheck(if (recommendCheckFlag) (if (check) "1" else "0" ) else "")
        // The parameter shadows the nearestStation property, and its code goes out only when
        // nearestShinkansenDispFlag is set.
        request.setNearestStation(if (nearestShinkansenDispFlag) nearestStation.code else "")
        return Action(request)
    }
}
