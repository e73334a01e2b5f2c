package jp.co.jalrelin.exreserve.api

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.screen.ErrorScreen
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen

/**
 * The steps the back-flow functions of this package chain onto a navigation result. A flatten step
 * narrows the screen to the type the next step takes; any other screen is a flow the back handling
 * does not know.
 */
private inline fun <reified T : Screen> narrow(screen: Screen): T =
        screen as? T ?: throw UnknownScreenFlowException()

/** Proceeding from product select lands on the temporary holding. */
internal class ProductSelectFlattenFunction : Function<Screen, ReserveTempHoldingScreen> {
    override fun apply(screen: Screen): ReserveTempHoldingScreen = narrow(screen)
}

/** Confirming the holding of a train number search lands on a normal page. */
internal class TrainNumberFlattenFunction : Function<Screen, NormalScreen> {
    override fun apply(screen: Screen): NormalScreen = narrow(screen)
}

/** Confirming the holding of a train search lands on a normal page. */
internal class TrainSearchFlattenFunction : Function<Screen, NormalScreen> {
    override fun apply(screen: Screen): NormalScreen = narrow(screen)
}

/** Stepping back from the pre-order advance information lands on the special discount info. */
internal class BackPreOrderFlattenFunction : Function<Screen, SpecialDiscountInfoScreen> {
    override fun apply(screen: Screen): SpecialDiscountInfoScreen = narrow(screen)
}

/** The group HandleErrorGroupFunction keys true holds error pages. */
internal class ErrorGroupFlattenFunction : Function<Screen, ErrorScreen> {
    override fun apply(screen: Screen): ErrorScreen = narrow(screen)
}

/**
 * Leaves an error page by its button's action, or back to the page before it when it offers none
 * (as NavigatorClient.errorScreen does for the page on top).
 */
internal class ErrorGroupRetryFunction(
        private val client: NavigatorClient
) : Function<ErrorScreen, ObservableSource<out Screen>> {
    override fun apply(screen: ErrorScreen): ObservableSource<out Screen> =
            client.navigatorManager.navigate(screen, screen.getButtonAction() ?: LocalBackAction())
}

/** After the back step from a train list, a second train list is stepped past as well. */
internal class BackTrainListFunction(
        private val client: NavigatorClient
) : Function<Screen, ObservableSource<out Screen>> {
    override fun apply(screen: Screen): ObservableSource<out Screen> = when (screen) {
        is TrainListScreen -> client.navigatorManager.navigate(screen, LocalBackAction())
        else -> Observable.just(screen)
    }
}

/**
 * Passing the device token on from the edit-user completion page is not needed to finish the
 * edit: when it fails, the flow goes on from the page on top.
 */
internal class EditUserCompleteFunction(
        private val client: NavigatorClient
) : Function<Throwable, ObservableSource<out Screen>> {
    override fun apply(error: Throwable): ObservableSource<out Screen> = client.queryScreen()
}
