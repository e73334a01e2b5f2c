/*
 * Hosts the account menu fragment and answers its callbacks, either by starting another activity
 * straight away or by first walking the navigator client through one or more screen requests. The
 * menu data arrives as a serialized MenuViewModel in the intent, and the navigator client and user
 * account manager are injected in onCreate. Each navigator chain subscribes on the IO scheduler,
 * is bound to this activity's lifecycle, and starts the next activity from doOnNext on the main
 * thread. Progress is shown before a chain starts and dismissed when it completes, while failures
 * go to the shared errorHandler.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.core.os.bundleOf

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityAccountBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.fragment.dashboard.AccountFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.DetailScreenType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.ExternalIdLinkingScreen
import jp.co.jalrelin.exreserve.screen.external_service_link.ExternalServiceLinkInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrInfoScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen
import jp.co.jalrelin.exreserve.viewmodel.TicketingQrInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.external_id_link.ExternalServiceLinkViewModel
import jp.co.jalrelin.exreserve.viewmodel.history.PurchaseHistoryViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * Receives the account fragment's interaction callbacks and routes each one to an activity, a
 * navigator chain or a dialog.
 */
class AccountActivity : BaseActivity(), AccountFragment.OnAccountFragmentInteractionListener {
    private lateinit var binding: ActivityAccountBinding

    @Inject lateinit var navigatorClient: NavigatorClient

    @Inject lateinit var userAccountManager: UserAccountManager

    /**
     * Read only on first access, so the extra must already be set, as createIntent does; a missing
     * extra makes the cast throw at that point.
     */
    private val menuViewModel: MenuViewModel by lazy {
        intent.getSerializableExtra(BUNDLE_MENU_VIEW_MODEL) as MenuViewModel
    }

    /**
     * Only the HasPoint variant opens the detail screen; any other green program value leaves the
     * tap without effect.
     */
    override fun onGreenProgramSelected() {
        val greenProgram = menuViewModel.greenProgram
        if (greenProgram is GreenProgram.HasPoint) {
            startActivity(DetailActivity.createGreenProgramIntent(this, greenProgram))
        }
    }

    /**
     * Walks menu screen, then reservation list, then the current screen. A ticketing QR screen is
     * opened directly; any other screen goes on to request a one-time password.
     */
    override fun onTicketingQrSelected() {
        showProgress()

        val observable =
            navigatorClient
                .menuScreenObservable()
                .flatMap { navigatorClient.reservationListScreen }
                .flatMap { navigatorClient.queryScreen() }
                .filter {
                    // Returning false here ends the chain for the QR case, so no one-time password
                    // is requested; progress is dismissed inside this branch because doOnNext will
                    // not run.
                    if (it is TicketingQrInfoScreen) {
                        dismissProgress()
                        startActivity(TicketingQrActivity.createIntent(this, TicketingQrInfoViewModel(it)))
                        false
                    } else {
                        true
                    }
                }
                .flatMap {
                    // The boolean passed to requestOnetimePassword is true only when the current
                    // screen is the SMS authentication screen.
                    val isSms = it is SmsAuthenticationScreen
                    navigatorClient.requestOnetimePassword(isSms)
                }
        // Because observeOn comes after the operators above, only doOnNext and the subscribe
        // callbacks are moved to the main thread.
        observable.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                startActivity(
                    TicketingQrActivity.createOneTimePasswordIntent(this, OneTimePasswordViewModel(it))
                )
            }
            .subscribe(
                {
                    // Runs on completion in both branches, so in the QR case dismissProgress is
                    // called a second time.
                    dismissProgress()
                },
                errorHandler,
            )
    }

    /**
     * The logout runs only after the user confirms the dialog; the empty second lambda makes
     * cancelling do nothing.
     */
    override fun onLogoutRequested() {
        val message = getString(R.string.dialog_logout_message)
        showConfirmMessage(
            message,
            {
                // The consumer takes Any so the same lambda can serve as both the success and the
                // error callback. It logs the logout event, resets the navigator session, starts a
                // fresh login task with CLEAR_TOP and NEW_TASK, and finishes this activity.
                showProgress()
                // Logout proceeds whether leaving the server session succeeds or fails
                val consumer = {
                    it: Any ->
                    dismissProgress()

                    this.logEvent(
                        "select_content",
                        bundleOf("content_type" to AnalyticsConstants.TOUCH_LOGOUT_BUTTON.value),
                    )
                    navigatorClient.navigatorManager.resetSession()
                    startActivity(
                        LoginActivity.createIntent(
                            this,
                            true,
                        ).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK) },
                    )
                    finish()
                    Unit
                }
                navigatorClient.logout()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, consumer)
            },
            { },
        )
    }

    /**
     * Network errors only show an alert, with no navigator call. Every other type first requests
     * the error screen: ALERT_ERROR shows a message in place, and any other type opens
     * ErrorActivity.
     */
    override fun onNavigatorError(e: NavigatorError) {
        if (e.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
        } else {
            navigatorClient.errorScreen()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        dismissProgress()
                        if (e.type == NavigatorErrorType.ALERT_ERROR) {
                            showErrorMessage(userAccountManager.credentialType, e)
                        } else {
                            showNavigatorError(e)
                        }
                    },
                    {
                        // If fetching the error screen itself fails, a system error built with a
                        // null argument replaces the original error.
                        dismissProgress()
                        it.printStackTrace()
                        showNavigatorError(NavigatorError.createSystemError(null))
                    },
                )
        }
    }

    private fun showNavigatorError(e: NavigatorError) {
        startActivity(ErrorActivity.createIntentWithNavigatorError(this, userAccountManager.credentialType, e))
    }

    /**
     * Menu items not listed here fall through to the else branch and are ignored.
     */
    override fun onMenuItemSelected(menuItem: AccountFragment.MenuItem) {
        when (menuItem) {
            AccountFragment.MenuItem.APP_INFO -> openAppInfo()
            AccountFragment.MenuItem.CUSTOMER_INFO -> openCustomerInfo()
            AccountFragment.MenuItem.RIDE_IC_CARD -> openRideIcCardInfo()
            // The purchase flag decides in openHistory whether any navigator request is made.
            AccountFragment.MenuItem.HISTORY -> openHistory(menuViewModel.hasPurchased)
            AccountFragment.MenuItem.PASSWORD_CHANGE -> openPasswordChange()
            AccountFragment.MenuItem.EXTERNAL_SERVICE_LINK -> openExternalServiceLink()
            AccountFragment.MenuItem.UNSUBSCRIBE -> openUnsubscribe()
            AccountFragment.MenuItem.SETTING -> openSetting()
            else -> Unit
        }
    }

    private fun openAppInfo() {
        startActivity(AboutAppActivity.createIntent(this, menuViewModel.aboutAppInfo))
    }

    /**
     * Requests the edit-user-information flow, which can stop at a one-time input screen, an SMS
     * authentication screen or the edit screen itself. Any other screen opens nothing.
     */
    private fun openCustomerInfo() {
        showProgress()
        navigatorClient.toEditUserInformation(userAccountManager.credentialType, true)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The boolean passed to createSmsAuthenticationIntent is true only for the SMS
                // authentication screen. The edit screen opens with a UserInfoViewModel built from
                // the menu's user info.
                when (it) {
                    is EditUserInputOnetimeScreen -> {
                        // This return leaves only the doOnNext lambda, so the subscribe callback
                        // still dismisses progress.
                        startActivity(EditUserActivity.createSmsAuthenticationIntent(this, menuViewModel, false))
                        return@doOnNext
                    }
                    is SmsAuthenticationScreen -> {
                        startActivity(EditUserActivity.createSmsAuthenticationIntent(this, menuViewModel, true))
                    }
                    is EditUserInformationScreen -> {
                        startActivity(
                            EditUserActivity.createMenuIntent(this, menuViewModel, UserInfoViewModel(this, it, menuViewModel.jWestUserId)),
                        )
                    }
                    else -> {}
                }
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Fetches the ride IC card screen and opens the card list with a view model wrapping it.
     */
    private fun openRideIcCardInfo() {
        showProgress()
        navigatorClient
            .rideIcCardInfoScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                startActivity(
                    RideIcCardListActivity.createIntent(this, RideIcCardViewModel(it)),
                )
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun openHistory(hasPurchased: Boolean) {
        // A user without purchases opens the empty history with no navigator call. Otherwise the
        // history transition screen is fetched and combined with the purchase list into a
        // PurchaseHistoryViewModel.
        if (!hasPurchased) {
            // No progress is shown on this path because no request is made.
            startActivity(HistoryActivity.createIntent(this))
            return
        }
        showProgress()
        val observable =
            navigatorClient
                .historyTransitionScreen()
                .flatMap { historyTransitionScreen ->
                    navigatorClient.purchaseHistoryList.map { PurchaseHistoryViewModel(historyTransitionScreen, it) }
                }

        // hasPurchased is always true by this point, since the false case returned earlier.
        observable
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { startActivity(HistoryActivity.createIntent(this, it, hasPurchased)) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun openSetting() {
        startActivity(SettingActivity.createIntent(this, menuViewModel.membershipStatusType))
    }

    private fun openPasswordChange() {
        startActivity(DetailActivity.createIntent(this, DetailScreenType.ChangePassword))
    }

    /**
     * Fetches the external ID linking screen. A linking screen opens the link activity directly,
     * while an input or SMS screen triggers a one-time password request.
     */
    private fun openExternalServiceLink() {
        showProgress()
        val linkingScreen = navigatorClient.externalIdLinkingScreen
        val nextScreen =
            linkingScreen
                .filter {
                    // Any other screen type throws UnknownScreenFlowException, which ends the
                    // chain through errorHandler.
                    when (it) {
                        is ExternalIdLinkingScreen -> {
                            dismissProgress()
                            val viewModel = ExternalServiceLinkViewModel(it)
                            startActivity(ExternalServiceLinkActivity.newIntentForLinking(this, viewModel))
                            return@filter false
                        }
                        is ExternalServiceLinkInputOnetimeScreen,
                        is SmsAuthenticationScreen,
                        -> {
                            return@filter true
                        }
                        else -> throw UnknownScreenFlowException("unknown screen $it")
                    }
                }
                .flatMap { navigatorClient.requestOnetimePassword(it is SmsAuthenticationScreen) }
        // Runs only for screens that passed the filter, opening the password entry with the
        // response from requestOnetimePassword.
        nextScreen
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { startActivity(ExternalServiceLinkActivity.newIntentForOneTimePassword(this, OneTimePasswordViewModel(it))) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun openUnsubscribe() {
        startActivity(UnsubscribeActivity.newIntent(this))
    }

    /**
     * Back press is supported only while the navigator client holds a current screen.
     */
    override fun supportsBackPress(): Boolean {
        return navigatorClient.currentScreen != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before addAccountFragment, which reads userAccountManager.
        appComponent.injectAccountActivity(this)

        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        // Builds the fragment from the intent's menu view model, so the lazy cast runs here at the
        // latest.
        addAccountFragment()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            // The toolbar home button goes through the back-press dispatcher, so it follows the
            // same path as the system back key.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private fun addAccountFragment() {
        val fragment = AccountFragment.newInstance(menuViewModel, userAccountManager.credentialType)
        replaceFragment(R.id.container, fragment, false)
    }

    companion object {
        private const val BUNDLE_MENU_VIEW_MODEL = "BUNDLE_MENU_VIEW_MODEL"

        /**
         * Stores the menu view model under the key that the lazy property reads back with
         * getSerializableExtra.
         */
        fun createIntent(
            context: Context,
            menuViewModel: MenuViewModel,
        ): Intent {
            return Intent(context, AccountActivity::class.java).apply {
                putExtra(BUNDLE_MENU_VIEW_MODEL, menuViewModel)
            }
        }
    }
}
