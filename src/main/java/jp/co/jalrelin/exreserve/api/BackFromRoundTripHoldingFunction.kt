/*
 * Finishes a round-trip temporary holding step. With returnDirectly set, the holding screen is
 * emitted unchanged; otherwise its confirm action goes through the client's navigator and the
 * screen that comes back is emitted.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen

internal class BackFromRoundTripHoldingFunction(
        private val returnDirectly: Boolean,
        private val client: NavigatorClient
) : Function<ReserveTempHoldingScreen, ObservableSource<out Screen>> {

    override fun apply(s: ReserveTempHoldingScreen): Observable<out Screen> {
        // Observable.just gives the caller's flatMap the same shape as a navigation result but
        // does not navigate at all.
        return if (returnDirectly) {
            Observable.just(s)
        } else {
            client.navigatorManager.navigate(s, s.createConfirmAction())
        }
    }

}
