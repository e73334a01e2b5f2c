/*
 * Runs the ride QR flow: a guidance screen, an optional one-time password step, then either one QR
 * detail or a list of QRs, with exits to the dashboard and error screens. Each user action calls
 * the navigator client on the IO scheduler and handles the result on the main thread. Results are
 * bound to the activity lifecycle, and failures go to the shared errorHandler. A progress
 * indicator is shown before each request and dismissed on success. Several steps branch on
 * navigatorClient.currentScreen rather than on the value the call emits, so the client's current
 * screen acts as shared state.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.core.os.bundleOf
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.extension.findFragment
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.ride_qr.RideQrGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.ride_qr.RideQrInfoFragment
import jp.co.jalrelin.exreserve.fragment.ride_qr.RideQrListFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.reserve.RideQrInfoScreen
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrOnetimeScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.ride_qr.RideQrInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.ride_qr.RideQrListViewModel

/**
 * Hosts every step as a fragment in R.id.container and receives their callbacks through the four
 * listener interfaces.
 */
class RideQrActivity : BaseActivity(), OnetimePasswordFragment.OnetimePasswordListener, RideQrGuidanceFragment.RideQrInfoCheckListener,
    RideQrListFragment.OnRideQrListListener, RideQrInfoFragment.OnRideQrInfoListener {

    // region fields

    companion object {
        fun newIntent(context: Context) = Intent(context, RideQrActivity::class.java)
    }

    private lateinit var binding: ActivityDetailBinding

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    // endregion


    // region state

    @State
    var extraErrorType: ExtraErrorType? = null

    /**
     * Restored after recreation so the dashboard intents can still use it. It is filled by
     * createDashBoardViewModel, or by startDashBoard when it is still empty.
     */
    @State
    var menuViewModel: MenuViewModel? = null

    /**
     * Filled only by createDashBoardViewModel. It can still be null when startDashBoard opens the
     * dashboard, and it is passed on as it is.
     */
    @State
    var reserveListViewModel: ReserveListViewModel? = null

    // endregion


    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads navigatorClient or userAccountManager,
        // including the back-press checks.
        appComponent.injectRideQrActivity(this)
        binding = ActivityDetailBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            applyNavigationBarStyle(it.root, it.toolbar)
            setupToolbar(it.toolbar)
        }

        // After recreation the fragment manager restores the last fragment, so the guidance screen
        // is added only on a fresh start with an empty container.
        when (findFragment(R.id.container)) {
            null -> showGuidance()
            else -> Unit
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Sends the toolbar's up arrow through the same back dispatcher as the system back
                // key, so handleBackPress applies to both.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    // endregion


    // region BaseActivity

    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null

    // Leaving the one-time password screen returns to the dashboard
    override fun handleBackPress() {
        // Only the one-time password step leaves to the dashboard. Every other fragment goes back
        // through the normal back stack in dispatchBackPress.
        if (supportFragmentManager.findFragmentById(R.id.container) is OnetimePasswordFragment) {
            showProgress()
            // Fetches the menu screen and lets createDashBoardViewModel load the reservation list
            // and the menu view model before the dashboard intent is built.
            navigatorClient.menuScreenObservable()
                .flatMap { createDashBoardViewModel(it) }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    finish()
                    val intent = DashBoardActivity.createIntent(baseContext, menuViewModel!!, reserveListViewModel, extraErrorType)
                    // CLEAR_TOP with SINGLE_TOP reuses an existing dashboard instance in the task
                    // instead of stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
            return
        }
        dispatchBackPress()
    }

    // endregion


    // region RideQrInfoCheckListener

    override fun onGuidanceNext() {
        showProgress()
        logEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_RIDE_QR_GUIDANCE_NEXT.value))
        // The emitted screen is ignored. handleScreen decides the next step from
        // navigatorClient.currentScreen after the call.
        navigatorClient.riskBaseAuthenticationFromRideQr()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { handleScreen(it) }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    // endregion

    // region OnetimePasswordListener

    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        navigatorClient.inputOnetimeFromRideQr(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { showRideQrScreen(it) }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    override fun onOnetimePasswordResend(isEmailResend: Boolean) {
        showProgress()
        // The flag is inverted, so an email resend passes false and any other resend passes true.
        navigatorClient.requestOnetimeFromIssuanceOfQrCodeForNonDeliveryRelief(!isEmailResend)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)?.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    override fun onPasswordVerified(password: String) {
        showProgress()
        // The result routes to the QR screens or to the phone number edit flow. Any other screen
        // type emits no navigation, and only the progress indicator is dismissed.
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                when (screen) {
                    is RideQrInfoScreen -> showRideQrScreen(screen)
                    is EditUserInformationScreen -> {
                        this.startActivity(EditUserActivity.createPhoneNumberIntent(this, screen.phoneNumber))
                    }
                }
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    override fun onConfirmationNumberRequested() {
        showProgress()
        // Leaves the current fragment in place and only toggles the mail and IVR relief buttons
        // from the response.
        navigatorClient.requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)?.updateNonDeliveryReliefButtons(it.isMailButtonShown(), it.isIvrButtonShown())
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    // endregion


    // region OnRideQrListListener

    override fun onRideQrItemSelected(index: Int) {
        showProgress()

        // Opens the detail at the given list index only while the client's current screen is a
        // RideQrInfoScreen. Otherwise the tap does nothing, apart from the progress indicator
        // shown and then dismissed in the same call.
        navigatorClient.currentScreen.let { screen ->
            when (screen) {
                is RideQrInfoScreen -> {
                    logEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_RIDE_QR_LIST_ITEM.value))
                    showRideQrInfo(screen, index)
                }
            }
        }
        dismissProgress()
    }

    // endregion


    // region OnRideQrInfoListener

    override fun onShareUrl(shareUrl: String) {
        logEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_RIDE_QR_SHARE.value))
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareUrl)
        }
        // A null chooser title lets the system choose its default heading for the share sheet.
        startActivity(Intent.createChooser(intent, null))
    }

    override fun onOpenPrintUrl(printUrl: String) {
        logEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_RIDE_QR_PRINT.value))
        // Hands the print URL to whatever app handles ACTION_VIEW for it, usually a browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(printUrl)))
    }

    override fun onCaptionSelected(caption: Caption) {
        // Captions that are not valid are ignored without any feedback.
        if (caption.isValid) {
            startActivity(DetailActivity.createIntent(this, caption))
        }
    }

    // endregion


    // region Navigator

    override fun onNavigatorError(navigatorError: NavigatorError) {
        // Network errors are shown in place as an alert. Every other error type first asks the
        // navigator for its error screen and then decides where to go.
        when (navigatorError.type) {
            NavigatorErrorType.NETWORK_ERROR -> {
                dismissProgress()
                val errorMessage = getString(R.string.error_network)
                showAlertDialog(errorMessage)
            }
            else -> {
                navigatorClient.errorScreen()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissProgress()
                        // The card-expired and reservation-limit errors end on the dashboard with
                        // a matching error type. The unregistered roman name error also ends
                        // there, but with NONE, so no error is passed along. Alert errors stay in
                        // this activity as a message, and all other types open ErrorActivity.
                        when (navigatorError.type) {
                            NavigatorErrorType.CREDIT_CARD_EXPIRED -> startDashBoard(ExtraErrorType.CREDIT_CARD_EXPIRED)
                            NavigatorErrorType.MAXIMUM_RESERVED_COUNT -> startDashBoard(ExtraErrorType.RESERVATION_LIMIT)
                            NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED -> startDashBoard(ExtraErrorType.NONE)
                            NavigatorErrorType.ALERT_ERROR -> showErrorMessage(userAccountManager.credentialType, navigatorError)
                            else -> showError(navigatorError)
                        }

                    }, {
                        // If fetching the error screen fails, the original navigator error still
                        // reaches the user through ErrorActivity.
                        dismissProgress()
                        it.printStackTrace()
                        showError(navigatorError)
                    })

            }
        }
    }

    // endregion


    // region helper methods

    private fun showGuidance() {
        val fragment = RideQrGuidanceFragment.newInstance()
        // The guidance is the first step, so it is not put on the back stack; leaving it leaves
        // the activity.
        replaceFragment(fragment, false)
    }

    private fun showOnetimePassword(screen: NormalScreen) {
        val viewModel = OneTimePasswordViewModel(screen)
        val fragment = OnetimePasswordFragment.newInstance(viewModel)
        // Each later step is added to the back stack so that back returns to the previous
        // fragment.
        replaceFragment(fragment, true)
    }

    private fun showRideQrInfo(screen: RideQrInfoScreen, position: Int) {
        val viewModel = RideQrInfoViewModel(screen, position)
        val fragment = RideQrInfoFragment.newInstance(viewModel)
        replaceFragment(fragment, true)
    }

    private fun showRideQrList(screen: RideQrInfoScreen) {
        val viewModel = RideQrListViewModel(screen)
        val fragment = RideQrListFragment.newInstance(viewModel)
        replaceFragment(fragment, true)
    }

    private fun loadNextScreen(isSmsChecked: Boolean) {
        showProgress()
        // isSmsChecked tells the server which delivery was chosen, and the returned screen feeds
        // the password fragment.
        navigatorClient.requestOnetimePassword(isSmsChecked)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { showOnetimePassword(it) }
            .subscribe({
                dismissProgress()
            }, errorHandler)

    }

    private fun showRideQrScreen(screen: RideQrInfoScreen) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // Takes the password fragment out of the container and pops its back-stack entry, so back
        // from the QR screens does not return to password entry.
        if (fragment is OnetimePasswordFragment) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
            supportFragmentManager.popBackStack()
        }

        // A result with a single QR skips the list and opens its detail at index 0. Several QRs
        // open the list, and choosing an item calls onRideQrItemSelected.
        when (screen.isSingleQr()) {
            true -> showRideQrInfo(screen, 0)
            else -> showRideQrList(screen)
        }
    }

    // endregion


    // region Coordinator

    private fun showError(navigatorError: NavigatorError) {
        startActivity(ErrorActivity.createIntentWithNavigatorError(this, userAccountManager.credentialType, navigatorError))
    }

    private fun startDashBoard(type: ExtraErrorType) {
        // With no menu view model yet, the menu screen is loaded and stored first. The method then
        // calls itself once, and that second call takes the intent path because the field is now
        // set.
        if (menuViewModel == null) {
            showProgress()
            navigatorClient.menuScreenObservable()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    menuViewModel = MenuViewModel(it)
                    startDashBoard(type)
                }, errorHandler)
            return
        }
        val intent = DashBoardActivity.createIntent(this, menuViewModel!!, reserveListViewModel, type)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Reads navigatorClient.currentScreen after riskBaseAuthenticationFromRideQr has run, not the
     * screen passed in.
     */
    private fun handleScreen(screen: Screen) {
        val currentScreen = navigatorClient.currentScreen
        // The SMS authentication screen and the ticketing QR one-time screen both lead to a
        // password request, with true sent only for SMS. A RideQrInfoScreen skips the password
        // step, and any other screen leaves the guidance in place.
        val isSmsChecked = currentScreen is SmsAuthenticationScreen
        when (isSmsChecked || currentScreen is TicketingQrOnetimeScreen) {
            true -> loadNextScreen(isSmsChecked)
            else -> when (currentScreen) {
                is RideQrInfoScreen -> showRideQrScreen(currentScreen)
            }
        }
    }

    /**
     * Groups the single incoming screen by whether it is not a MenuScreen. A non-menu screen is
     * forwarded unchanged, and the view model fields stay as they were. A MenuScreen triggers a
     * reservation-list fetch and then a fresh menu fetch, storing both view models before the menu
     * screen is emitted downstream.
     */
    private fun createDashBoardViewModel(screen: Screen): Observable<Any> =
        Observable.just(screen).groupBy { it !is MenuScreen }.flatMap<Any> { grouped ->
            when (grouped.key) {
                true -> grouped.hide()
                else -> grouped.flatMap { navigatorClient.getReservationListScreen() }
                    .doOnNext { reserveListViewModel = ReserveListViewModel(it) }
                    .flatMap { navigatorClient.menuScreenObservable() }
                    .doOnNext { menuViewModel = MenuViewModel(it) }
                    .flatMap { Observable.just(it) }
            }
        }

    // endregion
}
