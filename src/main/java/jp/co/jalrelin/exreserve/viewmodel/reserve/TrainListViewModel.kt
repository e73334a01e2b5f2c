package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.TrainListResult
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen

/**
 * 列車一覧: the trains found, whether earlier or later trains can be paged to, the time searched and
 * the passengers. With no train found, the zero-search guide is shown as a message instead.
 *
 * @param shouldUseReturnScreen the list belongs to the return way of a round trip
 */
class TrainListViewModel(
    contentScreen: TrainListScreen,
    val searchParams: SearchParams?,
    private val shouldUseReturnScreen: Boolean,
    val currentFlow: ReserveFlowState
) : Serializable {
    val caption: Caption = contentScreen.caption
    val trainResults: List<TrainListResult> = contentScreen.trainResults
    val hasPrevious: Boolean = contentScreen.isBeforeTimeFlag
    val hasNext: Boolean = contentScreen.isAfterTimeFlag
    val searchTime: Time? = contentScreen.searchTime
    val isArrivalSearch: Boolean = !contentScreen.isDeparture
    val transferGuide: String = contentScreen.firstTrainText
    val suspensionUrl: String? = contentScreen.suspensionUrl.takeIf { contentScreen.suspensionDisplayed }
    val adultCount: Int = contentScreen.adultNum ?: 0
    val childCount: Int = contentScreen.childNum ?: 0
    val departureDate: String = contentScreen.depDate ?: ""

    val isShowMessage: Boolean = contentScreen.isResultsEmpty
    val message: LocalizeMessage = contentScreen.zeroSearchGuide

    /** Only the return way of a round trip counts as the return route. */
    fun isReturnRoute(): Boolean = shouldUseReturnScreen && currentFlow.isReturn
}
