/*
 * Hosts the views for listing, editing and adding ride IC cards, swapping fragments in the
 * container and acting on their listener callbacks. Each user action goes through the injected
 * NavigatorClient on an io thread. A progress indicator is shown first and dismissed on the main
 * thread when the reply arrives. Replies about the card list go through processScreen, which picks
 * between one-time password entry, the not-found view and the list view. rideIcCardViewModel is
 * the shared card state: it is handed to every card fragment and refreshed from server screens.
 * Leaving the flow reloads menu data and starts the dashboard, and navigator errors lead to either
 * the dashboard or an error activity.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.evernote.android.state.State
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityRideIcCardListBinding
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.RideIcCardEditListFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.RideIcCardListFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.RideIcCardNotFoundFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.IcCard
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.ic_card_list.RideIcCardInfoScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICInputOneTimeScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * Implements the listener interface of each of the five fragment types it hosts, so every fragment
 * reports back to this activity rather than to another fragment.
 */
class RideIcCardListActivity :
    BaseActivity(),
    RideIcCardListFragment.OnIcCardListListener,
    RideIcCardNotFoundFragment.OnIcCardListListener,
    RideIcCardEditListFragment.OnIcCardEditListener,
    ICCardInputFragment.ICCardInputListener,
    OnetimePasswordFragment.OnetimePasswordListener,
    ActionBarEditable {

    companion object {
        /**
         * The view model travels as a Serializable extra keyed by its class simple name, and
         * onCreate reads it back with the same key, so both places must change together.
         */
        fun createIntent(
            context: Context,
            rideIcCardViewModel: RideIcCardViewModel
        ): Intent {
            return Intent(context, RideIcCardListActivity::class.java).apply {
                putExtra(RideIcCardViewModel::class.java.simpleName, rideIcCardViewModel)
            }
        }
    }

    private lateinit var binding: ActivityRideIcCardListBinding

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    /**
     * Set while returning to the menu or while handling a navigator error; navigateToDashBoard
     * reads both fields and requires this one to be non-null by then.
     */
    @State
    var menuViewModel: MenuViewModel? = null

    @State
    var reserveListViewModel: ReserveListViewModel? = null

    /**
     * Given to each card fragment through newInstance and updated by processScreen. On a first
     * start it is set from the intent; on a restore it comes from the saved state bundle.
     */
    @State
    lateinit var rideIcCardViewModel: RideIcCardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before any use of actionBarManager, navigatorClient or
        // userAccountManager.
        appComponent.injectRideIcCardListActivity(this)

        binding = ActivityRideIcCardListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)

        // Runs only on a first start. After recreation the fragment manager restores the shown
        // fragment and the @State fields come back from the bundle, so reading the intent again
        // would replace the restored card data.
        if (savedInstanceState == null) {
            // The cast is non-null, so starting this activity without the extra that createIntent
            // puts in throws here.
            rideIcCardViewModel = intent.extras
                ?.getSerializable(RideIcCardViewModel::class.java.simpleName) as
                RideIcCardViewModel

            if (rideIcCardViewModel.isCardListEmpty()) {
                showCardNotFoundFragment()
            } else {
                showCardListFragment()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sends the toolbar up arrow through the back dispatcher, so it behaves like a system back
        // press.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Forwards to the interface's default implementation and adds nothing beyond it.
     */
    override fun onPasswordEntered(password: String, address: String) {
        super<OnetimePasswordFragment.OnetimePasswordListener>.onPasswordEntered(
            password,
            address
        )
    }

    override fun onInputConfirmationNumber(email: String, address: String) {
        super<OnetimePasswordFragment.OnetimePasswordListener>.onInputConfirmationNumber(
            email,
            address
        )
    }

    /**
     * When a new card was added, the full list is sent to the server and the reply drives
     * processScreen. When no card was added, nothing is sent and the list view is shown again.
     */
    override fun onIcCardListConfirmed(icCardList: List<IcCard>) {
        if (rideIcCardViewModel.isNewCardAdded()) {
            showProgress()
            logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT,
                bundleOf(
                    FirebaseAnalytics.Param.CONTENT_TYPE to
                        AnalyticsConstants.TOUCH_RIDE_IC_CARD_COMPLETE.value
                )
            )
            navigatorClient.registerRideIcCards(icCardList)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    processScreen()
                }
                .subscribe({ dismissProgress() }, errorHandler)
        } else {
            showCardListFragment()
        }
    }

    override fun onAddCardRequested() {
        showIcCardInput()
    }

    /**
     * Sends the entered password and lets processScreen choose the next view. Progress is
     * dismissed after the first reply.
     */
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                processScreen()
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onCardRegistered(
        icCardNumber: String,
        icCardName: String,
        setAsDefault: Boolean
    ) {
        // The number must be exactly 17 characters. For example, a 16-character entry shows the
        // validation alert and sends nothing.
        if (icCardNumber.length != 17) {
            showAlertDialog(getString(R.string.transportation_ic_validation_error))
            return
        }

        // Sends a copy of the current list plus the new card marked isNew, so the server receives
        // every existing card along with the addition.
        val icCardList = rideIcCardViewModel.icCardList.toMutableList()
        val icCard = IcCard.TransportationIcCard(
            name = icCardName,
            number = icCardNumber,
            isNew = true
        )

        icCardList.add(icCard)

        showProgress()
        logEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            bundleOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to
                    AnalyticsConstants.TOUCH_RIDE_IC_CARD_INPUT_COMPLETE.value
            )
        )
        navigatorClient.registerRideIcCards(icCardList)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                processScreen()
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onCardNumberSubmitted(icCardNumber: String) {

    }

    override fun onCardNumberUpdated(icCardNumber: String) {

    }

    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        // A new code the same way, by SMS when checked; the notice tells where it went.
        navigatorClient.requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)?.updateNoticeMessages(it.noticeMessages)
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onOnetimePasswordResend(useEmail: Boolean) {
        showProgress()
        // Passes useEmail to the server request and shows the reply's notice in the password
        // fragment, if that fragment is still on screen.
        navigatorClient.requestOnetimeFromRideIcForNonDeliveryRelief(useEmail)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The as? cast drops the notice if the container holds a different fragment by
                // the time the reply arrives.
                val fragment = supportFragmentManager.findFragmentById(
                    R.id.container
                ) as? OnetimePasswordFragment
                // A reply that is not a NormalScreen, or one with no notice, yields an empty list
                // rather than a null entry.
                fragment?.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Unlike submitPasswordForEdit, an EditUserInformationScreen reply leaves this flow and opens
     * the phone number editor with that screen's number. Any other reply goes through
     * processScreen.
     */
    fun submitUserInfoPassword(password: String) {
        showProgress()
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it is EditUserInformationScreen) {
                    startActivity(
                        EditUserActivity.createPhoneNumberIntent(
                            this,
                            it.phoneNumber
                        )
                    )
                } else {
                    processScreen()
                }
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Fetches which fallback routes are offered and shows or hides the mail and Ivr buttons of the
     * password fragment to match.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient.requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val fragment = supportFragmentManager.findFragmentById(
                    R.id.container
                ) as? OnetimePasswordFragment
                fragment?.updateNonDeliveryReliefButtons(
                    it.isMailButtonShown(),
                    it.isIvrButtonShown()
                )
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Back from the list, not-found or edit view leaves the flow for the dashboard, and the edit
     * view also logs its own event. Back from the password view tells the server first and then
     * pops. Anything else, such as the card input view, uses the default back handling.
     */
    override fun handleBackPress() {
        when (val fragment = supportFragmentManager.findFragmentById(R.id.container)) {
            is RideIcCardListFragment,
            is RideIcCardNotFoundFragment -> {
                returnToMenu()
            }
            is RideIcCardEditListFragment -> {
                logEvent(
                    FirebaseAnalytics.Event.SELECT_CONTENT,
                    bundleOf(
                        FirebaseAnalytics.Param.CONTENT_TYPE to
                            AnalyticsConstants.TOUCH_RIDE_IC_CARD_BACK.value
                    )
                )
                returnToMenu()
            }
            is OnetimePasswordFragment -> {
                goBackFromOneTimePassword()
            }
            else -> {
                dispatchBackPress()
            }
        }
    }

    override fun supportsBackPress(): Boolean {
        // Back is handled here only while the navigator holds a current screen.
        return navigatorClient.currentScreen != null
    }

    /**
     * The edit label is visible only over the card list, and its click listener is set again each
     * time the list is shown.
     */
    override fun updateToolbarEditLabel(fragment: Fragment) {
        if (fragment is RideIcCardListFragment) {
            binding.toolbarEditLabel.setOnClickListener {
                openEditList()
            }
            binding.toolbarEditLabel.visibility = View.VISIBLE
        } else {
            binding.toolbarEditLabel.visibility = View.GONE
        }
    }

    /**
     * The not-found view is put on the back stack, while showCardListFragment replaces the
     * container content without adding a back stack entry.
     */
    private fun showCardNotFoundFragment() {
        val fragment = RideIcCardNotFoundFragment.newInstance(rideIcCardViewModel)
        replaceFragment(fragment = fragment, addToBackStack = true)
    }

    private fun showCardListFragment() {
        val fragment = RideIcCardListFragment.newInstance(rideIcCardViewModel)
        showInContainer(fragment)
    }

    private fun showEditListFragment() {
        val fragment = RideIcCardEditListFragment.newInstance(rideIcCardViewModel)
        replaceFragment(fragment = fragment, addToBackStack = true)
    }

    private fun openEditList() {
        logEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            bundleOf(
                FirebaseAnalytics.Param.CONTENT_TYPE to
                    AnalyticsConstants.TOUCH_RIDE_IC_CARD_EDIT.value
            )
        )
        showEditListFragment()
    }

    private fun showIcCardInput() {
        showIcCardInputFragment()
    }

    private fun showIcCardInputFragment() {
        val fragment = ICCardInputFragment.newInstance(
            UserInfoViewModel(),
            isInputCardName = true, isEnableInputCheck = true
        )
        // Hides the edit label, because the input fragment is not the list fragment.
        updateToolbarEditLabel(fragment)
        replaceFragment(fragment = fragment, addToBackStack = true)
    }

    /**
     * Branches on the navigator's current screen, not on the reply itself. The SMS authentication
     * and ride IC one-time input screens both request a code. A card info screen refreshes the
     * shared view model and then shows either an error alert or the matching view. Any other
     * screen leaves the display as it is.
     */
    private fun processScreen() {
        val screen = navigatorClient.currentScreen
        if (screen is SmsAuthenticationScreen) {
            requestOneTimePassword(fromUserInfo = true)
        } else if (screen is RideICInputOneTimeScreen) {
            requestOneTimePassword(fromUserInfo = false)
        } else if (screen is RideIcCardInfoScreen) {
            rideIcCardViewModel.updateFromScreen(screen)
            val errorMessage = screen.errorMessage?.toLocalizedString()
            if (!errorMessage.isNullOrEmpty()) {
                showAlertDialog(errorMessage)
                // Stopping here keeps the current view on screen beneath the alert.
                return
            }

            if (rideIcCardViewModel.isCardListEmpty()) {
                showCardNotFoundFragment()
            } else {
                showCardListFragment()
            }
        }
    }

    /**
     * The flag is passed straight to requestOnetimePassword: processScreen passes true for
     * SmsAuthenticationScreen and false for RideICInputOneTimeScreen. Each reply opens a new
     * password fragment on the back stack.
     */
    private fun requestOneTimePassword(fromUserInfo: Boolean) {
        showProgress()
        navigatorClient.requestOnetimePassword(fromUserInfo)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                openOneTimePassword(screen)
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun openOneTimePassword(screen: NormalScreen) {
        val viewModel = OneTimePasswordViewModel(screen)
        val fragment = OnetimePasswordFragment.newInstance(viewModel)
        replaceFragment(fragment = fragment, addToBackStack = true)
    }

    private fun showInContainer(fragment: Fragment) {
        replaceFragment(R.id.container, fragment, false)
    }

    /**
     * Loads the menu screen and, through buildDashBoardObservable, the data the dashboard needs,
     * then starts the dashboard once.
     */
    private fun returnToMenu() {
        showProgress()
        navigatorClient.menuScreenObservable()
            .flatMap {
                buildDashBoardObservable(it)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                navigateToDashBoard()
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Routes the single screen by type with groupBy. A non-menu screen passes through unchanged. A
     * MenuScreen triggers reloading the reservation list, then the menu, then the train search
     * screen, and stores the first two as view models along the way. The value emitted is used
     * only as a signal to navigate.
     */
    private fun buildDashBoardObservable(screen: Screen): Observable<Any> {
        return Observable.just(
            screen
        )
            .groupBy { it !is MenuScreen }
            .flatMap<Any> {
                if (it.key == true) {
                    it.hide()
                } else {
                    // Reload the reservation list and menu before moving to the train search
                    it.flatMap {
                        navigatorClient.reservationListScreen
                    }.doOnNext {
                        reserveListViewModel = ReserveListViewModel(it as ReserveListScreen)
                    }.flatMap {
                        navigatorClient.menuScreenObservable()
                    }.doOnNext {
                        menuViewModel = MenuViewModel(it as MenuScreen)
                    }.flatMap {
                        navigatorClient.trainSearchScreen()
                    }
                }
            }
    }

    private fun navigateToDashBoard(
        extraErrorType: ExtraErrorType = ExtraErrorType.NONE
    ) {
        // menuViewModel must already be set here, while reserveListViewModel may be null.
        startActivity(
            DashBoardActivity.createIntent(
                this,
                menuViewModel!!,
                reserveListViewModel,
                extraErrorType
            ).apply {
                // If a dashboard is already on the task stack, the activities above it are cleared
                // and that instance receives the intent instead of a new one being created. finish
                // then closes this activity as well.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        )
        finish()
    }

    /**
     * Tells the server before popping the password view, so both sides return to the ride IC step.
     * The content of the reply is not used.
     */
    private fun goBackFromOneTimePassword() {
        showProgress()
        navigatorClient.backToRideIC()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                supportFragmentManager.popBackStack()
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * A network error only shows an alert and leaves the current view in place. Any other error
     * fetches the error screen first. A MenuScreen reply becomes a MenuViewModel and is kept so
     * the dashboard can open. The error type then picks the dashboard with an error flag, the
     * plain dashboard, an alert, or the error activity.
     */
    override fun onNavigatorError(error: NavigatorError) {
        if (error.type
                .equals(NavigatorErrorType.NETWORK_ERROR)
        ) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }

        navigatorClient.errorScreen()
            .groupBy { it is MenuScreen }
            .flatMap<Any> {
                if (it.key == true) {
                    it.map { screen -> MenuViewModel(screen as MenuScreen) }
                } else {
                    it.hide()
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it is MenuViewModel) {
                        menuViewModel = it
                    }
                    dismissProgress()
                    when (error.type) {
                        NavigatorErrorType.CREDIT_CARD_EXPIRED -> {
                            navigateToDashBoard(ExtraErrorType.CREDIT_CARD_EXPIRED)
                        }
                        NavigatorErrorType.MAXIMUM_RESERVED_COUNT -> {
                            navigateToDashBoard(ExtraErrorType.RESERVATION_LIMIT)
                        }
                        NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED -> {
                            navigateToDashBoard()
                        }
                        NavigatorErrorType.ALERT_ERROR -> {
                            showErrorMessage(
                                userAccountManager.credentialType,
                                error
                            )
                        }
                        else -> showErrorStatic(error)
                    }
                },
                {
                    // If fetching the error screen fails, the error activity is shown with the
                    // original error.
                    dismissProgress()
                    it.printStackTrace()
                    showErrorStatic(error)
                }
            )
    }

    private fun showErrorStatic(navigatorError: NavigatorError) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this,
                userAccountManager.credentialType,
                navigatorError
            )
        )
    }
}
