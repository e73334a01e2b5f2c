/*
 * Narrows a NormalScreen to the reserve-select base type. A ProductSelectScreen is returned as is.
 * Every other screen is cast to TrainListSecondScreen, which throws ClassCastException for any
 * screen of a different type.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Function
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.reserve.BaseReserveSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListSecondScreen

internal object ReserveSelectMapper : Function<NormalScreen, BaseReserveSelectScreen> {
    override fun apply(t: NormalScreen): BaseReserveSelectScreen = selectReserveScreen(t)

    private fun selectReserveScreen(it: NormalScreen): BaseReserveSelectScreen {
        return when (it) {
            is ProductSelectScreen -> it
            else -> it as TrainListSecondScreen
        }
    }
}
