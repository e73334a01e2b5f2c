/*
 * Maps a pre-order advance-information screen to the navigator call that confirms it. The screen's
 * contents are not read, and the returned observable supplies the next screen in its place.
 * NormalGroupConverter applies it through switchMap.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen

internal class ProceedFromPreOrder(
    private val activity: ReserveActivity
) : Function<PreOrderAdvanceInformationScreen,
        ObservableSource<out Screen>> {
    override fun apply(it: PreOrderAdvanceInformationScreen): ObservableSource<out Screen> =
        proceedFromPreOrder(it)

    private fun proceedFromPreOrder(it: PreOrderAdvanceInformationScreen): ObservableSource<out Screen> {
        return activity.navigatorClient
            .confirmPreOrderAdvanceInformation()
    }
}
