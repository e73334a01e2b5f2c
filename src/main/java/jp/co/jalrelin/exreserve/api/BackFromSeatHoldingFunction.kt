/*
 * Finishes a seat temporary holding step. The holding screen is either emitted as it is, when
 * returnDirectly is true, or confirmed through the client's navigator, and the screen reached
 * after confirmation is emitted.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen

internal class BackFromSeatHoldingFunction(
        private val returnDirectly: Boolean,
        private val client: NavigatorClient
) : Function<ReserveTempHoldingScreen, ObservableSource<out Screen>> {

    override fun apply(s: ReserveTempHoldingScreen): Observable<out Screen> {
        // Both branches return an Observable, so callers can flatMap over this function whichever
        // way returnDirectly is set.
        return if (returnDirectly) {
            Observable.just(s)
        } else {
            client.navigatorManager.navigate(s, s.createConfirmAction())
        }
    }

}
