/*
 * Breaks the home-data loading chain into small RxJava callbacks that share one
 * BaseRegisterActivity. Each odd-numbered Function ignores its input and returns the next request
 * from activity.navigatorClient. Each even-numbered Consumer wraps the screen it receives in a
 * view model and stores it on a field of that activity. The input and output types link the steps
 * in order: Step1's ReserveListScreen feeds Step2 and Step3, Step3's MenuScreen feeds Step4 and
 * Step5, the ad Screen feeds Step6 and Step7, and the push history screen feeds Step8 and Step9.
 */
package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.push_notification.PushNotificationHistoryListScreen
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

/**
 * The steps of BaseRegisterActivity.createHomeViewModel, in the order LoginActivity's
 * createHomeViewModel walks the home screens: reservation list, menu, ads, push history, then the
 * train time search. The odd steps load the next screen, the even ones keep its view model.
 */

/** The group key: true for every screen but the menu, which alone goes through the steps. */
internal object HomeViewModelStep0 : Function<Screen, Boolean> {
    override fun apply(screen: Screen): Boolean = screen !is MenuScreen
}

internal class HomeViewModelStep1(
    private val activity: BaseRegisterActivity
) : Function<Screen, ObservableSource<ReserveListScreen>> {
    /**
     * The screen that triggered this step is not read; any upstream value simply starts the
     * reservation list request.
     */
    override fun apply(screen: Screen): ObservableSource<ReserveListScreen> =
        activity.navigatorClient.getReservationListScreen()
}

internal class HomeViewModelStep2(
    private val activity: BaseRegisterActivity
) : Consumer<ReserveListScreen> {
    override fun accept(screen: ReserveListScreen) {
        // Each pass replaces whatever view model an earlier pass left on the same activity.
        activity.reserveListViewModel = ReserveListViewModel(screen)
    }
}

internal class HomeViewModelStep3(
    private val activity: BaseRegisterActivity
) : Function<ReserveListScreen, ObservableSource<MenuScreen>> {
    override fun apply(screen: ReserveListScreen): ObservableSource<MenuScreen> =
        activity.navigatorClient.menuScreenObservable()
}

internal class HomeViewModelStep4(
    private val activity: BaseRegisterActivity
) : Consumer<MenuScreen> {
    override fun accept(screen: MenuScreen) {
        activity.menuViewModel = MenuViewModel(screen)
    }
}

internal class HomeViewModelStep5(
    private val activity: BaseRegisterActivity
) : Function<MenuScreen, ObservableSource<Screen>> {
    /**
     * Ad control info arrives as a plain Screen, which is why Step6 and Step7 take Screen rather
     * than a narrower type.
     */
    override fun apply(screen: MenuScreen): ObservableSource<Screen> =
        activity.navigatorClient.adControlInfo()
}

internal class HomeViewModelStep6(
    private val activity: BaseRegisterActivity
) : Consumer<Screen> {
    override fun accept(screen: Screen) {
        activity.adViewModel = AdControlViewModel(screen)
    }
}

internal class HomeViewModelStep7(
    private val activity: BaseRegisterActivity
) : Function<Screen, ObservableSource<PushNotificationHistoryListScreen>> {
    override fun apply(screen: Screen): ObservableSource<PushNotificationHistoryListScreen> =
        activity.navigatorClient.getPushNotificationHistoryInfo()
}

internal class HomeViewModelStep8(
    private val activity: BaseRegisterActivity
) : Consumer<PushNotificationHistoryListScreen> {
    override fun accept(screen: PushNotificationHistoryListScreen) {
        activity.pushNotificationHistoryInfoViewModel = PushNotificationHistoryInfoViewModel(screen)
    }
}

internal class HomeViewModelStep9(
    private val activity: BaseRegisterActivity
) : Function<PushNotificationHistoryListScreen, ObservableSource<TrainTimeSearchScreen>> {
    /**
     * The chain ends here. No step keeps a view model for the train time search screen, so that
     * screen is left to whatever subscribes after Step9.
     */
    override fun apply(screen: PushNotificationHistoryListScreen): ObservableSource<TrainTimeSearchScreen> =
        activity.navigatorClient.trainSearchScreen()
}
