/*
 * Finishes a temporary holding step reached by train number, narrowing the result to NormalScreen.
 * When returnDirectly is false, the holding screen is confirmed and TrainNumberFlattenFunction
 * maps the result.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen

internal class BackFromTrainNumberHoldingFunction(
        private val returnDirectly: Boolean,
        private val client: NavigatorClient
) : Function<ReserveTempHoldingScreen, ObservableSource<out NormalScreen>> {

    override fun apply(it: ReserveTempHoldingScreen): Observable<out NormalScreen> {
        // The condition is negated here, so the confirm branch comes first. Emitting the holding
        // screen directly type-checks only because ReserveTempHoldingScreen is a NormalScreen.
        return if (!returnDirectly) {
            client.navigatorManager.navigate(it, it.createConfirmAction())
                    .map(TrainNumberFlattenFunction())
        } else {
            Observable.just(it)
        }
    }

}
