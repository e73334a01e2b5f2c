/*
 * Either backs out of the product selection screen or moves forward to the temporary holding
 * screen, chosen by proceedToHolding, as a step for an RxJava flatMap. Backing out chains
 * BackPastProductSelectFunction and then BackToSpecialDiscountInfoFunction. Moving forward sends
 * the screen's default action and passes the result on to BackFromTempHoldingFunction.
 */
package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen

/**
 * 商品選択画面から戻るか、仮押さえ画面へ進む
 */
internal class BackFromProductSelectFunction(
        private val proceedToHolding: Boolean,
        private val client: NavigatorClient,
        private val returnDirectly: Boolean
) : Function<ProductSelectScreen, ObservableSource<out Screen>> {

    override fun apply(it: ProductSelectScreen): ObservableSource<out Screen> {
        // Back path: one LocalBackAction, then a second back if a product selection screen is
        // still on top, then a check that ends on a special discount info screen or raises
        // UnknownScreenFlowException.
        if (!proceedToHolding) {
            return client.navigatorManager.navigate(it, LocalBackAction())
                    .flatMap(BackPastProductSelectFunction(client))
                    .flatMap(BackToSpecialDiscountInfoFunction(client))
        }
        // The flattened result must be a ReserveTempHoldingScreen for BackFromTempHoldingFunction,
        // which either emits it as is or confirms it, depending on returnDirectly.
        return client.navigatorManager.navigate(it, it.createDefaultAction())
                .map(ProductSelectFlattenFunction())
                .flatMap(BackFromTempHoldingFunction(returnDirectly, client))
    }

}
