/*
 * Holds the second-train list of a transfer search: the page's caption, results and first-train
 * text, plus the search parameters and reservation flow state the caller passes in.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.TrainListResult
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.screen.reserve.TrainListSecondScreen

/**
 * 乗継列車一覧: the connecting trains offered after the first train of a transfer was chosen.
 */
class TrainListSecondViewModel(
    val searchParams: SearchParams?,
    screen: TrainListSecondScreen,
    val currentFlow: ReserveFlowState
) : Serializable {
    val caption: Caption = screen.caption
    val trainResults: List<TrainListResult> = screen.trainResults
    /**
     * The page's first-train text, shown as the transfer guide.
     */
    val transferGuide: String = screen.firstTrainText
}
