package jp.co.jalrelin.exreserve.viewmodel.travelrecommend

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.screen.travelrecommend.TravelRecommendationInputScreen

/**
 * 旅行提案の設定画面の内容
 */
class TravelRecommendationViewModel(screen: TravelRecommendationInputScreen) : Serializable {
    /** Whether the recommendation check box is shown, and whether it starts checked. */
    val isRecommendDisp: Boolean = screen.isRecommendDisp
    val isRecommendCheck: Boolean = screen.isRecommendCheck

    /** Whether the nearest Shinkansen station can be chosen, from which stations, and which is set. */
    val isNearestShinkansenDisp: Boolean = screen.isNearestShinkansenDisp
    val stationCodes: List<StationCode> = screen.stationCodes
    val nearestStation: StationCode = screen.nearestStation

    /**
     * The position of the current nearest station in [stationCodes]; the first entry when it is
     * not among them.
     */
    val selectedIndex: Int
        get() = stationCodes.indexOf(nearestStation).coerceAtLeast(0)
}
