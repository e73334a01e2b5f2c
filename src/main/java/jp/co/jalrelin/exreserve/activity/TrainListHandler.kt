/*
 * Shows the train list's zero-search guide message through the activity each time a train list
 * screen is emitted.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen

internal class TrainListHandler(
    private val activity: ReserveActivity
) : Consumer<TrainListScreen> {
    override fun accept(it: TrainListScreen) = handleTrainList(it)

    private fun handleTrainList(it: TrainListScreen) {
        activity.showLocalizedMessage(it.zeroSearchGuide)
    }
}
