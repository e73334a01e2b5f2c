/*
 * Confirms a temporary holding screen through the client's navigator, or emits it untouched when
 * returnDirectly is true. BackFromProductSelectFunction uses this class at the end of its forward
 * path.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen

internal class BackFromTempHoldingFunction(
        private val returnDirectly: Boolean,
        private val client: NavigatorClient
) : Function<ReserveTempHoldingScreen, ObservableSource<out Screen>> {

    override fun apply(s: ReserveTempHoldingScreen): ObservableSource<out Screen> {
        // true: emit the holding screen itself with no navigation; false: emit whatever screen the
        // confirm action leads to.
        return if (returnDirectly) {
            Observable.just(s)
        } else {
            client.navigatorManager.navigate(s, s.createConfirmAction())
        }
    }

}
