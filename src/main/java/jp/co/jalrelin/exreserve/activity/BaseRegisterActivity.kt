/*
 * Routes the user to the next activity after a navigator request, based on the navigator's current
 * screen, and turns navigator failures into alerts, error screens or redirects. The flow starts in
 * subscribeScreens: the menu screen stream runs through createHomeViewModel, and each result calls
 * redirectAfterError(NONE), which picks a destination by the type of the current screen. The saved
 * view model fields are read with non-null assertions by the dashboard routes, so they must be set
 * before those routes run. credentialType must be assigned before any error or unreachable-mail
 * path reads it.
 */
package jp.co.jalrelin.exreserve.activity

import android.os.Bundle

import com.evernote.android.state.State

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.activity.terms.TermsActivity
import jp.co.jalrelin.exreserve.activity.terms.UnAgreeForeignActivity
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.AuthInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.AuthSmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.UnAgreeMemberScreen
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.screen.travelrecommend.TravelRecommendationInputScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailScreen
import jp.co.jalrelin.exreserve.viewmodel.UnAgreeMemberViewModel
import jp.co.jalrelin.exreserve.viewmodel.busycounter.BusyCounterViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.travelrecommend.TravelRecommendationViewModel

open class BaseRegisterActivity : BaseActivity(), CustomDialogFragment.OnCustomDialogDismissListener {

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    @State
    var adViewModel: AdControlViewModel? = null

    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException; the
     * error activity, alert messages and the unreachable-mail route all read it.
     */
    @State
    lateinit var credentialType: CredentialType

    @State
    var menuViewModel: MenuViewModel? = null

    @State
    var pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel? = null

    @State
    var reserveDetailViewModel: ReserveDetailViewModel? = null

    @State
    var reserveListViewModel: ReserveListViewModel? = null

    /**
     * Passed as the dismiss listener to showAlertDialog and showErrorMessage; closing those
     * dialogs starts no navigation here.
     */
    override fun onDismissed(isSelectedPositive: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so navigatorClient and userAccountManager must not
        // be touched before this line.
        appComponent.injectBaseRegisterActivity(this)
    }

    protected fun startBusyCounter(screen: BusyCounterScreen) {
        val viewModel = BusyCounterViewModel(screen)
        startActivity(BusyCounterActivity.createIntent(this, viewModel))
        // Finishing keeps back navigation from returning to this registration step.
        finish()
    }

    protected fun redirectAfterError(type: ExtraErrorType) {
        // On the foreign build, the terms state is saved before any route is chosen.
        if (isForeignBinary()) {
            Terms.save(this)
        }
        // The screen left by the last navigator call picks the destination; for example a
        // ReserveDetailScreen opens the dashboard with the detail view and carries the given error
        // type along.
        val nextScreen = navigatorClient.navigatorManager.currentScreen
        when {
            // Menu and train time search screens both land on the plain dashboard.
            nextScreen is MenuScreen || nextScreen is TrainTimeSearchScreen -> startDashBoard(type)
            nextScreen is UnReachMailScreen -> startUnReachMail(nextScreen, credentialType)
            nextScreen is BusyCounterScreen -> startBusyCounter(nextScreen)
            nextScreen is UnAgreeMemberScreen -> startUnAgreeMember(nextScreen)
            nextScreen is TravelRecommendationInputScreen -> startTravelRecommendation(nextScreen)
            nextScreen is ReserveDetailScreen -> startDashBoardWithDetail(type)
            // The one-time password screen needs a password request to the navigator before its
            // activity can open.
            nextScreen is AuthInputOnetimeScreen -> processOnetimeAuth(nextScreen)
            else -> startErrorActivity(NavigatorError.createSystemError(null))
        }
    }

    override fun onNavigatorError(error: NavigatorError) {
        when (error.type) {
            // Network errors skip the error screen request and only show an alert, leaving the
            // user on this activity.
            NavigatorErrorType.NETWORK_ERROR -> {
                dismissProgress()
                val message = getString(R.string.error_network)
                showAlertDialog(message, this)
            }
            else -> {
                // Other errors first fetch the navigator's error screen, which sets the current
                // screen that redirectAfterError reads. The flags are then tested in order, so an
                // error that is both card-expired and warning redirects as CREDIT_CARD_EXPIRED.
                navigatorClient.errorScreen().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        dismissProgress()
                        when {
                            error.isCreditCardExpired ->
                                redirectAfterError(ExtraErrorType.CREDIT_CARD_EXPIRED)
                            error.isReservationLimit ->
                                redirectAfterError(ExtraErrorType.RESERVATION_LIMIT)
                            error.isWarning ->
                                redirectAfterError(ExtraErrorType.NONE)
                            error.type == NavigatorErrorType.ALERT_ERROR ->
                                showErrorMessage(credentialType, error, this)
                            else ->
                                startErrorActivity(error)
                        }
                    }, {
                        // If fetching the error screen fails, a generic system error is shown
                        // instead of the original error.
                        dismissProgress()
                        startErrorActivity(NavigatorError.createSystemError(null))
                    })
            }
        }
    }

    override fun supportsBackPress(): Boolean {
        // Back press is supported only while the navigator holds a current screen.
        return navigatorClient.currentScreen != null
    }

    protected fun subscribeScreens() {
        // Progress is dismissed on each emitted home result; failures go to errorHandler.
        showProgress()
        navigatorClient.menuScreenObservable().flatMap {
            createHomeViewModel(it)
        }.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Routing runs in doOnNext, so the next activity is started before progress is
                // dismissed in subscribe.
                redirectAfterError(ExtraErrorType.NONE)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Screens grouped under true are passed on as they are; the others go through the view model steps.
     */
    protected fun createHomeViewModel(s: Screen): Observable<Any> {
        // The locale is refreshed before any view model is built, so strings created in the steps
        // use the current language.
        LocalizeLanguageManager.updateLocale()
        // The single screen is placed in a group keyed by HomeViewModelStep0, so exactly one
        // branch below runs for it.
        return Observable.just(s)
            .groupBy(HomeViewModelStep0)
            .flatMap { groupedObservable ->
                if (groupedObservable.key == true) {
                    // Key true: the screen is passed downstream as it is.
                    groupedObservable.hide()
                } else {
                    // Otherwise the screen goes through the steps in order, alternating flatMap
                    // transforms with doOnNext side effects, each step receiving this activity.
                    groupedObservable.flatMap(HomeViewModelStep1(this))
                        .doOnNext(HomeViewModelStep2(this)).flatMap(HomeViewModelStep3(this))
                        .doOnNext(HomeViewModelStep4(this)).flatMap(HomeViewModelStep5(this))
                        .doOnNext(HomeViewModelStep6(this)).flatMap(HomeViewModelStep7(this))
                        .doOnNext(HomeViewModelStep8(this)).flatMap(HomeViewModelStep9(this))
                }
            }
    }

    private fun processOnetimeAuth(nextScreen: AuthInputOnetimeScreen) {
        showProgress()
        var isSms = false
        // Only the SMS subtype asks the navigator for an SMS password; any other one-time screen
        // asks with isSms false.
        if (nextScreen is AuthSmsAuthenticationScreen) isSms = true
        navigatorClient.requestOnetimePassword(isSms).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The emitted screen is cast; a screen of another type throws ClassCastException,
                // which reaches errorHandler.
                startOnetimePassword(it as AuthInputOnetimeScreen)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    private fun startErrorActivity(navigatorError: NavigatorError) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this, credentialType, navigatorError
            )
        )
    }

    /**
     * Here only reserveListViewModel may be null; the menu, ad and push history view models throw
     * if unset.
     */
    private fun startDashBoard(errorType: ExtraErrorType) {
        startActivity(
            DashBoardActivity.createAfterLoginIntent(
                context = this,
                menuViewModel = menuViewModel!!,
                reserveListViewModel = reserveListViewModel,
                adViewModel = adViewModel!!,
                pushNotificationHistoryInfoViewModel = pushNotificationHistoryInfoViewModel!!,
                extraErrorType = errorType
            )
        )
        finish()
    }

    /**
     * The detail route needs all five view models, including the reservation list and detail, to
     * be non-null.
     */
    private fun startDashBoardWithDetail(errorType: ExtraErrorType) {
        startActivity(
            DashBoardActivity.createReservationDetailAfterLoginIntent(
                context = this,
                menuViewModel = menuViewModel!!,
                reserveListViewModel = reserveListViewModel!!,
                adViewModel = adViewModel!!,
                pushNotificationHistoryInfoViewModel = pushNotificationHistoryInfoViewModel!!,
                reserveDetailViewModel = reserveDetailViewModel!!,
                extraErrorType = errorType
            )
        )
        finish()
    }

    /**
     * memberId and mailAddress are asserted non-null, so a screen missing either throws before the
     * activity opens.
     */
    protected open fun startUnReachMail(screen: UnReachMailScreen, credentialType: CredentialType) {
        startActivity(
            UnReachMailActivity.createIntent(
                this, UnReachMailViewModel(
                    screen.mailAddressInfoList,
                    screen.memberId!!,
                    credentialType,
                    screen.mailAddress!!,
                    screen.secondaryAddress,
                    screen.tertiaryAddress,
                    screen.isPrimaryUnreachable,
                    screen.isSecondaryUnreachable,
                    screen.isTertiaryUnreachable,
                    screen.membershipStatusType
                )
            )
        )
        finish()
    }

    /**
     * This route does not finish, so this activity stays below the terms screen.
     */
    protected open fun startUnAgreeMember(screen: UnAgreeMemberScreen) {
        if (Binary.isForeign()) {
            startActivity(UnAgreeForeignActivity.createIntent(this))
        } else {
            startActivity(
                TermsActivity.createUnAgreeIntent(
                    this,
                    UnAgreeMemberViewModel(screen)
                )
            )
        }
    }

    protected open fun startTravelRecommendation(screen: TravelRecommendationInputScreen) {
        startActivity(
            TravelRecommendationActivity.createIntent(this, TravelRecommendationViewModel(screen))
        )
        // Finishing drops this activity from the back stack once travel recommendation opens.
        finish()
    }

    protected open fun startOnetimePassword(screen: AuthInputOnetimeScreen) {
        startActivity(
            OnetimePasswordForLoginActivity.createIntent(
                this, OneTimePasswordViewModel(screen)
            )
        )
        // The one-time password activity replaces this one, so back from it does not return here.
        finish()
    }
}
