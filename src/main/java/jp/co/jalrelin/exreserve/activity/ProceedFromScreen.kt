/*
 * Maps any screen to the navigator call that backs out of the pre-order advance information. The
 * input is not inspected, so every emission triggers the same request.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.Screen

internal class ProceedFromScreen(
    private val activity: ReserveActivity
) : Function<Screen, ObservableSource<out Screen>> {
    override fun apply(it: Screen): ObservableSource<out Screen> = proceedFromScreen(it)

    private fun proceedFromScreen(it: Screen): ObservableSource<out Screen> {
        return activity.navigatorClient
            .backFromPreOrderAdvanceInformation()
    }
}
