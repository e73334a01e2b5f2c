/*
 * Takes whatever screen the special discount info flow produced and confirms it only when it is a
 * temporary holding screen and returnDirectly is false. Any other screen passes through unchanged.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen

internal class BackFromSpecialDiscountInfoFunction(
        private val returnDirectly: Boolean,
        private val client: NavigatorClient
) : Function<Screen, ObservableSource<out Screen>> {

    override fun apply(s: Screen): Observable<out Screen> {
        // The type check comes first, so a non-holding screen is emitted as is even when
        // returnDirectly is false.
        return if (s is ReserveTempHoldingScreen && !returnDirectly) {
            client.navigatorManager.navigate(s, s.createConfirmAction())
        } else {
            Observable.just(s)
        }
    }

}
