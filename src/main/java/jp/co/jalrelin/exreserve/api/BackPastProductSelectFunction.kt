/*
 * Backs out once more if the screen reached after going back is still the product selection
 * screen. Any other screen is emitted unchanged.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen

/**
 * 戻った先がまだ商品選択画面であればもう一度戻る
 */
internal class BackPastProductSelectFunction(
        private val client: NavigatorClient
) : Function<Screen, ObservableSource<out Screen>> {

    override fun apply(topOfStack: Screen): ObservableSource<out Screen> {
        // At most one extra back step is taken here. In BackFromProductSelectFunction's chain,
        // landing on product selection again makes BackToSpecialDiscountInfoFunction raise an
        // error.
        return when (topOfStack) {
            is ProductSelectScreen -> client.navigatorManager.navigate(topOfStack, LocalBackAction())
            else -> Observable.just(topOfStack)
        }
    }

}
