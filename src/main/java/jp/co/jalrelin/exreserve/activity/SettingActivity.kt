/*
 * Hosts the settings screens and drives the edit-user-information flow against the server through
 * navigatorClient, swapping fragments in one container as each server screen comes back. A
 * SettingFragment submit calls checkEditScreen. Depending on the returned screen, the user goes
 * through UserInfoFragment and a one-time-password fragment, or goes straight to the train-delay
 * notification settings. When those settings are saved, the credential type picks one of two edit
 * requests. These may detour through SMS one-time-password entry and otherwise end with a confirm,
 * reservation list, menu and train search request chain before opening the dashboard.
 * userInfoViewModel must be filled from a server screen before the train-delay fragment is built.
 * menuViewModel and reserveListViewModel are collected along the way for DashBoardActivity.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivitySettingsBinding
import jp.co.jalrelin.exreserve.extension.addFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.NotificationTrainDelayGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.SettingFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.NotificationTrainDelayManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.NotificationTrainDelay
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen
import jp.co.jalrelin.exreserve.viewmodel.mail.MailViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * Implements the listener interfaces of its fragments, so they report user actions here instead of
 * calling the server themselves. Most server calls follow one pattern: showProgress, a
 * navigatorClient observable bound to the lifecycle, work on the io scheduler and results on the
 * main thread. The onNext callback dismisses the progress and failures go to errorHandler.
 */
class SettingActivity : BaseActivity(),
    SettingFragment.SettingEventListener,
    UserInfoFragment.OnUserInfoListener,
    OnetimePasswordFragment.OnetimePasswordListener,
    SettingNotificationTrainDelayFragment.OnNotificationTrainDelayListener,
    ActionBarEditable {
    private lateinit var binding: ActivitySettingsBinding

    @State
    lateinit var menuViewModel: MenuViewModel

    /**
     * Null until the reservation list is fetched at the end of a successful edit. Each edit
     * attempt resets it to null first, and it is passed to DashBoardActivity even when still null.
     */
    @State
    var reserveListViewModel: ReserveListViewModel? = null

    /**
     * Starts as an empty default instance and is replaced whenever the server returns an editable
     * user screen. onNotificationTrainDelayUpdated then changes its fields in place before they
     * are sent.
     */
    @State
    var userInfoViewModel: UserInfoViewModel = UserInfoViewModel()

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    /**
     * Three states: null means nothing to apply, while true or false is written to
     * NotificationTrainDelayManager once the edit input check responds. It is then cleared so the
     * value is applied only once.
     */
    private var pendingNotification: Boolean? = null

    /**
     * Reads the extra written by createIntent under the same key; it is null when the activity was
     * started without it.
     */
    private val membershipStatusType by lazy {
        intent.getSerializableExtra("arg_membership_status_type") as MembershipStatusType?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before anything touches navigatorClient, userAccountManager or
        // actionBarManager, including supportsBackPress.
        appComponent.injectSettingActivity(this)

        binding = ActivitySettingsBinding.inflate(layoutInflater).apply {
            setContentView(root)
            applyNavigationBarStyle(root, toolbar)
            setSupportActionBar(toolbar)
        }

        // Only on first creation; after recreation the fragment manager restores its own
        // fragments, and adding SettingFragment again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = SettingFragment.newInstance(
                membershipStatusType
            )
            replaceFragment(R.id.container, fragment, false)
        }

        // Runs after every back stack change, on pushes as well as pops. It tells the fragment now
        // shown in the container, if it implements DetectPopBackStackFragment, and does nothing
        // when the container is empty.
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
                ?: return@addOnBackStackChangedListener
            (fragment as? DetectPopBackStackFragment)?.onPopBackStack()
        }
    }

    /**
     * Returns true only while navigatorClient holds a current screen.
     */
    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null

    override fun handleBackPress() {
        // The back action depends on which fragment is shown in the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        when (fragment) {
            is OnetimePasswordFragment -> {
                // This lookup finds a train-delay settings fragment only if one was added under
                // its simple class name as tag. That is the case when the one-time-password step
                // was started from the train-delay save rather than from UserInfoFragment.
                val smsTrainDelayFragment = supportFragmentManager.findFragmentByTag(
                    SettingNotificationTrainDelayFragment::class.java.simpleName
                )
                if (smsTrainDelayFragment != null) {
                    showProgress()
                    // The server is first moved back from the SMS screen to the edit screen. The
                    // local back press is dispatched only after that succeeds, so both sides step
                    // back together.
                    navigatorClient
                        .backSmsToEditUserInfo()
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { currentScreen ->
                            dispatchBackPress()
                        }
                        .subscribe(
                            { dismissProgress() },
                            errorHandler
                        )
                } else {
                    // The one-time-password step came from UserInfoFragment, so popAllFragments is
                    // used instead of a single back step.
                    popAllFragments()
                }
            }
            is SettingNotificationTrainDelayFragment -> {
                // Leaving the train-delay settings asks for confirmation through showBackDialog
                // instead of stepping back at once.
                showBackDialog()
            }
            else -> {
                dispatchBackPress()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow goes through the back dispatcher, so it takes the same path
                // as the system back button.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * SettingFragment's submit is where the edit flow starts.
     */
    override fun onScreenSubmitted() {
        checkEditScreen()
    }

    /**
     * isSms is passed through to the one-time-password request. The fragment is tagged with
     * UserInfoFragment's full class name, and submitPasswordForEdit later compares against that
     * name to pick its branch.
     */
    override fun requestUserInfoEdit(isSms: Boolean) {
        showProgress()

        navigatorClient
            .requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { currentScreen ->
                addOnetimePasswordFragment(currentScreen, UserInfoFragment::class.java.name)
            }
            .subscribe(
                { dismissProgress() },
                errorHandler
            )
    }

    /**
     * Only the notice messages of the fragment already shown are refreshed. If the top fragment is
     * no longer OnetimePasswordFragment when the response arrives, the response changes nothing on
     * screen.
     */
    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        navigatorClient
            .requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { currentScreen ->
                val onetimePasswordFragment = supportFragmentManager.findFragmentById(
                    R.id.container
                )
                if (onetimePasswordFragment is OnetimePasswordFragment) {
                    onetimePasswordFragment.updateNoticeMessages(
                        currentScreen.noticeMessages
                    )
                }
            }
            .subscribe(
                { dismissProgress() },
                errorHandler
            )
    }

    /**
     * Shows the guidance fragment in the same container through showFragment.
     */
    override fun showNotificationGuidance() {
        showFragment(R.id.container, NotificationTrainDelayGuidanceFragment.newInstance())
    }

    /**
     * calledFromName is the tag given in addOnetimePasswordFragment. For example,
     * UserInfoFragment::class.java.name authenticates and opens the train-delay settings.
     * SettingNotificationTrainDelayFragment::class.java.name, set by the edit methods after an SMS
     * detour, confirms the edit and leaves for the dashboard.
     */
    override fun submitPasswordForEdit(
        password: String,
        calledFromName: String
    ) {
        if (calledFromName == UserInfoFragment::class.java.name) {
            // Authentication returns the editable user screen, which becomes the new
            // userInfoViewModel before the settings fragment reads it.
            showProgress()
            navigatorClient
                .authenticateForEditUserInfo(userAccountManager.credentialType, password)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { currentScreen ->
                    this.userInfoViewModel =
                        UserInfoViewModel(this, currentScreen, null)
                    showNotificationTrainDelayScreen()
                }
                .subscribe({ dismissProgress() }, errorHandler)
        } else {
            // Finishes an edit that editUserInfoSmartEx or editUserInfoExpress stopped for SMS
            // entry. The steps run strictly in order: confirm with the password, confirm screen
            // with the device token, reservation list, menu, then train search. Each step waits
            // for the previous one, and any failure skips the rest and goes to errorHandler.
            showProgress()
            navigatorClient
                .confirmEditUserInfo(userAccountManager.credentialType, password)
                .flatMap {
                    navigatorClient.editUserConfirmScreen(
                        userAccountManager.credentialType,
                        DeviceTokenManager.getDeviceToken(this)
                    )
                }
                .flatMap { navigatorClient.getReservationListScreen() }
                .doOnNext { currentScreen -> this.reserveListViewModel = ReserveListViewModel(currentScreen) }
                .flatMap { navigatorClient.menuScreenObservable() }
                .doOnNext { currentScreen -> this.menuViewModel = MenuViewModel(currentScreen) }
                .flatMap { navigatorClient.trainSearchScreen() }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Only the final train search success reaches here; its value is not
                        // needed, only that the whole chain finished.
                        dismissProgress()
                        Toast.makeText(this, R.string.change_info_complete, Toast.LENGTH_LONG).show()
                        startDashboard(ExtraErrorType.NONE)
                    }, errorHandler
                )
        }
    }

    /**
     * Asks the server for the non-delivery relief message and shows it in the one-time-password
     * fragment, passing null as the first argument.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient
            .requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { currentScreen ->
                val onetimePasswordFragment = supportFragmentManager.findFragmentById(
                    R.id.container
                )
                // As in resendOnetimePassword, the response is shown only if that fragment is
                // still on top.
                if (onetimePasswordFragment is OnetimePasswordFragment) {
                    onetimePasswordFragment.showNonDeliveryRelief(
                        null,
                        currentScreen.reliefMessage
                    )
                }
            }
            .subscribe(
                { dismissProgress() },
                errorHandler
            )
    }

    /**
     * Logs in with the confirmed password. If the returned screen requires an edit, the phone
     * number goes to EditUserActivity and this activity stays open. Any other screen becomes
     * userInfoViewModel and opens the train-delay settings.
     */
    override fun onPasswordConfirmed(password: String, calledFromName: String) {
        showProgress()

        navigatorClient
            .loginForEditUserInfo(password, userAccountManager.credentialType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { currentScreen ->
                if (currentScreen is EditUserInformationScreen && currentScreen.isEditRequired) {
                    startActivity(
                        EditUserActivity.createPhoneNumberIntent(
                            this,
                            currentScreen.phoneNumber
                        )
                    )
                } else {
                    this.userInfoViewModel = UserInfoViewModel(
                        this,
                        currentScreen,
                        null
                    )
                    showNotificationTrainDelayScreen()
                }
            }
            .subscribe(
                { dismissProgress() },
                errorHandler
            )
    }

    /**
     * The four train-delay values are copied into userInfoViewModel because both edit requests
     * read them from there. The optional flag is held in pendingNotification until the server
     * answers.
     */
    override fun onNotificationTrainDelayUpdated(
        screenType: SettingNotificationTrainDelayFragment.Type,
        updatedSettings: NotificationTrainDelay
    ) {
        val viewModel = userInfoViewModel
        viewModel.trainDelayEnabled = updatedSettings.isEnabled
        viewModel.trainDelayNoticeEnabled = updatedSettings.isNoticeEnabled
        viewModel.trainDelayMinTime = updatedSettings.trainDelayMinTime
        viewModel.trainDelayNoticeTiming = updatedSettings.trainDelayNoticeTiming

        pendingNotification = updatedSettings.optionalFlag
        // SMART_EX uses its own request, which sends kana and card fields. EXPRESS_RESERVE and
        // J_WEST share the express request.
        when (userAccountManager.credentialType) {
            CredentialType.SMART_EX -> editUserInfoSmartEx()
            CredentialType.EXPRESS_RESERVE -> editUserInfoExpress()
            CredentialType.J_WEST -> editUserInfoExpress()
        }
    }

    /**
     * Network errors only show an alert and make no further call. Every other error first asks the
     * server for its error screen, then maps the error type to a dashboard flag, an alert message
     * or ErrorActivity.
     */
    override fun onNavigatorError(error: NavigatorError) {
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
        } else {
            navigatorClient
                .errorScreen()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { currentScreen ->
                        dismissProgress()
                        when (error.type) {
                            NavigatorErrorType.CREDIT_CARD_EXPIRED -> startDashboard(
                                ExtraErrorType.CREDIT_CARD_EXPIRED
                            )
                            NavigatorErrorType.MAXIMUM_RESERVED_COUNT -> startDashboard(
                                ExtraErrorType.RESERVATION_LIMIT
                            )
                            // An unregistered romanized card name still goes to the dashboard, but
                            // with no error flag.
                            NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED -> startDashboard(
                                ExtraErrorType.NONE
                            )
                            NavigatorErrorType.ALERT_ERROR -> showErrorMessage(
                                userAccountManager.credentialType, error
                            )
                            else -> startErrorActivity(error)
                        }
                    },
                    { throwable ->
                        dismissProgress()
                        // If even the error screen request fails, a system error is shown in place
                        // of the original error.
                        throwable.printStackTrace()
                        startErrorActivity(
                            NavigatorError.createSystemError(null)
                        )
                    }
                )
        }
    }

    /**
     * The credential type travels with the error so ErrorActivity receives it along with the
     * NavigatorError.
     */
    private fun startErrorActivity(navigatorError: NavigatorError) {
        val intent =
            ErrorActivity.Companion.createIntentWithNavigatorError(
                this,
                userAccountManager.credentialType,
                navigatorError
            )
        startActivity(intent)
    }

    /**
     * Added to the back stack, so back returns to the previous settings fragment.
     */
    private fun addUserInfoFragment(useRealCreditCard: Boolean) {
        addFragment(fragment = UserInfoFragment.newInstance(useRealCreditCard), addToBackStack = true)
    }

    /**
     * Sends the SMART_EX edit check built from userInfoViewModel. userName, both kana names and
     * the three card fields are non-null assertions, so a view model without them throws
     * NullPointerException before any request starts. reserveListViewModel is cleared first so a
     * stale list from an earlier attempt is not passed on.
     */
    private fun editUserInfoSmartEx() {
        reserveListViewModel = null
        val mailList =
            MailViewModel(this).toMailAddressInfoList(userInfoViewModel.mailAddresses)
        showProgress()
        navigatorClient.editSmartExUserInputCheck(
            mailList,
            userInfoViewModel.userName!!,
            userInfoViewModel.isUserNameChanged,
            userInfoViewModel.lastNameKana!!,
            userInfoViewModel.firstNameKana!!,
            userInfoViewModel.gender.code,
            userInfoViewModel.birthday,
            userInfoViewModel.postalCode,
            userInfoViewModel.prefecture,
            userInfoViewModel.address,
            userInfoViewModel.isAddressChanged,
            userInfoViewModel.nearestStation?.code, userInfoViewModel.cardNumber!!,
            userInfoViewModel.cardExpirationDate!!, userInfoViewModel.cardHolderName!!,
            userInfoViewModel.phoneNumberType,
            userInfoViewModel.homePhoneNumber,
            userInfoViewModel.mobilePhoneNumber,
            userInfoViewModel.workPhoneNumber,
            userInfoViewModel.faxNumber,
            userInfoViewModel.confirmNumberNoticeType.code,
            userInfoViewModel.trainDelayEnabled,
            userInfoViewModel.trainDelayNoticeEnabled,
            userInfoViewModel.trainDelayMinTime,
            userInfoViewModel.trainDelayNoticeTiming,
            userInfoViewModel.trainDelayRoutes,
            userInfoViewModel.trainDelayNoticeMethod
        )
            .filter { currentScreen ->
                val pending = pendingNotification
                // The pending switch is applied as soon as the input check answers, whether or not
                // SMS entry follows.
                if (pending != null) {
                    NotificationTrainDelayManager.setEnabled(this, pending)
                }
                pendingNotification = null

                // Returning false drops the item, so the confirm chain below does not run now. The
                // one-time-password fragment gets the train-delay fragment's name as tag, which
                // sends the later submission to the else branch of submitPasswordForEdit to finish
                // the edit.
                if (currentScreen is SmsAuthenticationScreen) {
                    navigatorClient
                        .requestOnetimePassword(true)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { currentScreen ->
                            dismissProgress()

                            addOnetimePasswordFragment(
                                currentScreen,
                                SettingNotificationTrainDelayFragment::class.java.name
                            )
                        }
                        .subscribe({ dismissProgress() }, errorHandler)
                    false
                } else {
                    true
                }
            }
            .flatMap {
                // Same confirm, reservation list, menu and train search order as in
                // submitPasswordForEdit. The view models captured here are what startDashboard
                // passes on.
                navigatorClient
                    .editUserConfirmScreen(
                        userAccountManager.credentialType,
                        DeviceTokenManager.getDeviceToken(this)
                    )
            }
            .flatMap { navigatorClient.getReservationListScreen() }
            .doOnNext { currentScreen -> this.reserveListViewModel = ReserveListViewModel(currentScreen) }
            .flatMap { navigatorClient.menuScreenObservable() }
            .doOnNext { currentScreen -> this.menuViewModel = MenuViewModel(currentScreen) }
            .flatMap { navigatorClient.trainSearchScreen() }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Reached only when the input check needed no SMS step and every later request
                    // succeeded.
                    dismissProgress()
                    Toast.makeText(this, R.string.change_info_complete, Toast.LENGTH_LONG).show()
                    startDashboard(ExtraErrorType.NONE)
                }, errorHandler
            )
    }

    /**
     * Same flow as editUserInfoSmartEx. The express request sends firstNameKana without an
     * assertion and no last-name kana or card fields, and it adds the mail magazine type, format
     * and address. Only userName is asserted non-null here.
     */
    private fun editUserInfoExpress() {
        reserveListViewModel = null
        val mailList =
            MailViewModel(this).toMailAddressInfoList(userInfoViewModel.mailAddresses)
        showProgress()
        navigatorClient.editExpressUserInputCheck(
            mailList,
            userInfoViewModel.userName!!,
            userInfoViewModel.isUserNameChanged,
            userInfoViewModel.firstNameKana,
            userInfoViewModel.gender.code,
            userInfoViewModel.birthday,
            userInfoViewModel.postalCode,
            userInfoViewModel.prefecture,
            userInfoViewModel.address,
            userInfoViewModel.isAddressChanged,
            userInfoViewModel.nearestStation?.code,
            userInfoViewModel.phoneNumberType,
            userInfoViewModel.homePhoneNumber,
            userInfoViewModel.mobilePhoneNumber,
            userInfoViewModel.workPhoneNumber,
            userInfoViewModel.faxNumber,
            userInfoViewModel.mailMagazineType.code,
            userInfoViewModel.confirmNumberNoticeType.code,
            userInfoViewModel.mailMagazineFormat,
            userInfoViewModel.mailMagazineAddress,
            userInfoViewModel.trainDelayEnabled,
            userInfoViewModel.trainDelayNoticeEnabled,
            userInfoViewModel.trainDelayMinTime,
            userInfoViewModel.trainDelayNoticeTiming,
            userInfoViewModel.trainDelayRoutes,
            userInfoViewModel.trainDelayNoticeMethod
        )
            .filter { currentScreen ->
                val pending = pendingNotification
                // Same handling as the SMART_EX path: apply the pending switch once, then clear
                // it.
                if (pending != null) {
                    NotificationTrainDelayManager.setEnabled(this, pending)
                }
                pendingNotification = null

                // The SMS detour also ends this chain; submitPasswordForEdit completes it after
                // the password is entered.
                if (currentScreen is SmsAuthenticationScreen) {
                    navigatorClient
                        .requestOnetimePassword(true)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { currentScreen ->
                            dismissProgress()

                            addOnetimePasswordFragment(
                                currentScreen,
                                SettingNotificationTrainDelayFragment::class.java.name
                            )
                        }
                        .subscribe({ dismissProgress() }, errorHandler)

                    false
                } else {
                    true
                }
            }
            .flatMap {
                // Runs only when the filter let the input-check screen through.
                navigatorClient
                    .editUserConfirmScreen(
                        userAccountManager.credentialType,
                        DeviceTokenManager.getDeviceToken(this)
                    )
            }
            .flatMap { navigatorClient.getReservationListScreen() }
            .doOnNext { currentScreen -> this.reserveListViewModel = ReserveListViewModel(currentScreen) }
            .flatMap { navigatorClient.menuScreenObservable() }
            .doOnNext { currentScreen -> this.menuViewModel = MenuViewModel(currentScreen) }
            .flatMap { navigatorClient.trainSearchScreen() }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Success shows the completion toast and leaves for the dashboard with no
                    // error flag.
                    dismissProgress()
                    Toast.makeText(this, R.string.change_info_complete, Toast.LENGTH_LONG).show()
                    startDashboard(ExtraErrorType.NONE)
                },
                errorHandler
            )
    }

    /**
     * fragmentTag is stored in the fragment and comes back as calledFromName in
     * submitPasswordForEdit. The current server screen seeds the fragment's
     * OneTimePasswordViewModel.
     */
    private fun addOnetimePasswordFragment(currentScreen: NormalScreen, fragmentTag: String) {
        val onetimePasswordViewModel =
            OneTimePasswordViewModel(currentScreen)
        showFragment(
            R.id.container,
            OnetimePasswordFragment.newInstance(
                fragmentTag,
                onetimePasswordViewModel
            )
        )
    }

    /**
     * Builds the settings from the current userInfoViewModel, so that must be assigned first. The
     * third value is true only when confirmNumberNoticeType is SMS.
     */
    private fun showNotificationTrainDelayScreen() {
        val fragment = SettingNotificationTrainDelayFragment
            .newInstance(
                SettingNotificationTrainDelayFragment.Type.SETTING,
                NotificationTrainDelay(
                    userInfoViewModel.trainDelayEnabled,
                    userInfoViewModel.trainDelayNoticeEnabled,
                    userInfoViewModel.confirmNumberNoticeType == ConfirmNumberNoticeType.SMS,
                    userInfoViewModel.trainDelayMinTime,
                    userInfoViewModel.trainDelayMinTimeOptions,
                    userInfoViewModel.trainDelayNoticeTiming,
                    userInfoViewModel.trainDelayNoticeTimingOptions
                )
            )
        // Kept on the back stack, so handleBackPress can find it under the one-time-password
        // fragment.
        addFragment(fragment = fragment, addToBackStack = true)
    }

    /**
     * menuViewModel is lateinit, so if it has not been assigned yet the menu screen is fetched
     * first.
     */
    private fun startDashboard(extraErrorType: ExtraErrorType) {
        if (!::menuViewModel.isInitialized) {
            showProgress()
            navigatorClient
                .menuScreenObservable()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { currentScreen ->
                        dismissProgress()
                        this.menuViewModel = MenuViewModel(currentScreen)
                        // The second call finds menuViewModel assigned and goes on to build the
                        // intent.
                        startDashboard(extraErrorType)
                    }, errorHandler
                )
            return
        }
        val intent =
            DashBoardActivity.createIntent(
                this,
                menuViewModel,
                reserveListViewModel,
                extraErrorType
            )
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing DashBoardActivity in the
        // task, and that instance receives the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        // This settings activity is closed, so back from the dashboard does not return into the
        // edit flow.
        finish()
    }

    /**
     * The edit entry screen decides the next step. The one-time-input screen opens
     * UserInfoFragment with false and the SMS screen opens it with true. The editable screen skips
     * authentication and opens the train-delay settings. Any other screen adds nothing and only
     * dismisses the progress.
     */
    private fun checkEditScreen() {
        showProgress()

        navigatorClient
            .toEditUserInformation(userAccountManager.credentialType, false)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { currentScreen ->
                when (currentScreen) {
                    is EditUserInputOnetimeScreen -> {
                        addUserInfoFragment(false)
                    }
                    is SmsAuthenticationScreen -> {
                        addUserInfoFragment(true)
                    }
                    is EditUserInformationScreen -> {
                        this.userInfoViewModel =
                            UserInfoViewModel(
                                this,
                                currentScreen,
                                null
                            )
                        showNotificationTrainDelayScreen()
                    }
                }
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Confirming clears all added fragments, while cancelling keeps the user on the settings
     * screen.
     */
    private fun showBackDialog() {
        val message = this.getString(R.string.user_info_back_dialog_message)
        showConfirmMessage(message, {
            popAllFragments()
        }, {
        })
    }

    companion object {
        fun createIntent(
            context: Context,
            membershipStatusType: MembershipStatusType?
        ): Intent {
            val intent = Intent(context, SettingActivity::class.java)
            // The key must match the one read by the membershipStatusType property, or that
            // property reads null.
            intent.putExtra("arg_membership_status_type", membershipStatusType)
            return intent
        }
    }
}
