/*
 * Turns a train-list emission into the request for the following screen. The emitted screen is
 * ignored, so each train list triggers fetchNextScreen(false), and that result replaces it in the
 * stream.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen

internal class NavigateAfterTrainList(
    private val activity: ReserveActivity
) : Function<TrainListScreen, ObservableSource<out Screen>> {
    override fun apply(it: TrainListScreen): ObservableSource<out Screen> =
        navigateAfterTrainList(it)

    private fun navigateAfterTrainList(it: TrainListScreen): ObservableSource<out Screen> {
        return activity.navigatorClient.fetchNextScreen(false)
    }
}
