package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen

internal class ResolveReserveFlow(
    private val activity: ReserveActivity
) : Function<PreOrderAdvanceInformationScreen, ObservableSource<out Screen>> {

    /**
     * The screen is not read: its message is already recorded. The flow goes back from the
     * pre-order advance page, which leads on to the train list.
     */
    override fun apply(it: PreOrderAdvanceInformationScreen): ObservableSource<out Screen> =
        activity.navigatorClient.backFromPreOrderAdvanceInformation()
}
