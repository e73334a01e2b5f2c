/*
 * Decides what a train-list result shows, using a message holder that earlier steps in the stream
 * may have filled.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import kotlin.jvm.internal.Ref

internal class TrainListResultHandler(
    private val message: Ref.ObjectRef<LocalizeMessage?>,
    private val activity: ReserveActivity,
    private val parameter: TrainTimeSearchParameter
) : Consumer<TrainListScreen> {
    override fun accept(it: TrainListScreen) = handleTrainListResult(it)

    private fun handleTrainListResult(it: TrainListScreen) {
        val pendingMessage = message.element
        when {
            // A pending message takes precedence: the pre-order information is shown instead of
            // the train list. The search parameter is used only when no message is held.
            pendingMessage != null -> activity.showPreOrderInformation(pendingMessage, true, false)
            else -> activity.showTrainList(it, parameter)
        }
    }
}
