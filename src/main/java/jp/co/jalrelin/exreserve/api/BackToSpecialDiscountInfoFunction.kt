/*
 * Resolves the screen reached after going back to a SpecialDiscountInfoScreen. It emits that
 * screen directly, backs past a pre-order advance information screen, or raises an error for any
 * other screen.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen

internal class BackToSpecialDiscountInfoFunction(
        private val client: NavigatorClient
) : Function<Screen, ObservableSource<out SpecialDiscountInfoScreen>> {

    override fun apply(backResult: Screen): Observable<out SpecialDiscountInfoScreen> {
        // For example, PreOrderAdvanceInformationScreen gets one LocalBackAction, and
        // BackPreOrderFlattenFunction maps the result to SpecialDiscountInfoScreen. The throw in
        // the else branch happens inside apply, so a surrounding flatMap delivers it as onError
        // instead of emitting anything.
        return when (backResult) {
            is SpecialDiscountInfoScreen -> Observable.just(backResult)
            is PreOrderAdvanceInformationScreen -> client.navigatorManager
                    .navigate(backResult, LocalBackAction())
                    .map(BackPreOrderFlattenFunction())
            else -> throw UnknownScreenFlowException()
        }
    }

}
