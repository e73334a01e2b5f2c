/*
 * Runs the whole sign-up sequence in one activity: each step's fragment is placed in
 * R.id.container, and its result is forwarded to NavigatorClient, whose returned Screen type picks
 * the next fragment. SMART_EX gathers everything in the local UserInfoViewModel and submits it in
 * one call at the end. EXPRESS_RESERVE and J_WEST first confirm an identification and then take a
 * user-info screen from the navigator. Each request runs on the io scheduler, is delivered on the
 * main thread and is bound to the lifecycle; it pairs showProgress with dismissProgress, or routes
 * failures to errorHandler. The viewModel field is the state shared between steps, so the
 * confirm-screen edit paths pop RegisterConfirmFragment and rebuild it from that model. Back
 * presses are filtered per top fragment before falling through to dispatchBackPress.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityRegisterUserBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.NotificationTrainDelayGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardInputFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.dialog.NotificationDescriptionDialogFragment
import jp.co.jalrelin.exreserve.fragment.terms.ForeignMembershipTermsFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsListFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterCompleteFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterConfirmFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputPasswordFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputPersonalIdFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputUserInfoFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterTemporaryFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.AppsFlyerManager
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.FirstLoginManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.InputtedPassword
import jp.co.jalrelin.exreserve.model.NotificationTrainDelay
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.creditcard_auth.CreditCardAuthScreenType
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.ErrorButtonType
import jp.co.jalrelin.exreserve.model.enums.Prefectures
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.creditcard.CreditCardInputScreen
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterTemporaryScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserCompleteScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserConfirmScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserICCardInputScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen
import jp.co.jalrelin.exreserve.screen.registration.TermsAgreementScreen
import jp.co.jalrelin.exreserve.viewmodel.mail.MailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoInputErrorValidationViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * Hosts every sign-up fragment and implements each fragment's listener interface, so all step
 * results come back here; ActionBarEditable is what requires the actionBarManager member.
 */
class RegisterUserActivity : BaseActivity(),
    RegisterInputPersonalIdFragment.OnInputPersonalIdListener,
    RegisterTermsListFragment.OnTermsListener,
    ForeignMembershipTermsFragment.ForeignMembershipTermsListener,
    RegisterInputUserInfoFragment.OnInputUserInfoListener,
    SettingNotificationTrainDelayFragment.OnNotificationTrainDelayListener,
    RegisterInputPasswordFragment.OnInputPasswordListener,
    CreditCardInputFragment.CreditCardInputListener,
    CreditCardNoticeFragment.CreditCardNoticeListener,
    CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    ICCardInputFragment.ICCardInputListener,
    RegisterConfirmFragment.OnRegisterConfirmListener,
    RegisterCompleteFragment.OnCompleteListener,
    RegisterTemporaryFragment.OnRegisterTemporaryListener,
    OnetimePasswordFragment.OnetimePasswordListener,
    NotificationDescriptionDialogFragment.NotificationDescriptionDialogListener,
    ActionBarEditable {

    /**
     * Assigned in onCreate before setContentView, and the toolbar and navigation bar setup read it
     * right after, so it is not touched before onCreate.
     */
    private lateinit var binding: ActivityRegisterUserBinding

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    /**
     * Every step that talks to the server goes through this client; supportsBackPress also reads
     * its current screen.
     */
    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    /**
     * Used only by onInputPersonalId, to check the app version and to pick the environment for the
     * base URL on first use.
     */
    @Inject
    lateinit var appConfig: AppConfig

    /**
     * Read from the intent on each onCreate. It decides whether a BACK_TO_LOGIN error opens
     * ErrorActivity for a result, so this activity finishes, and it is passed on to LoginActivity.
     */
    @State
    var fromAboutThisApp = false

    /**
     * Stays null until onInputPersonalId succeeds, then holds identification.medicalCardNumber; it
     * is copied into the user-info model that onTermsAgreed builds after a terms screen.
     */
    @State
    var userId: String? = null

    @State
    var apiNumber: String = ""

    /**
     * The default is overwritten from the intent in onCreate; nearly every step branches on it,
     * with EXPRESS_RESERVE and J_WEST always taking the same path.
     */
    @State
    var credentialType = CredentialType.EXPRESS_RESERVE

    /**
     * Accumulates the registration input across steps. It is replaced wholesale by onInputUserInfo
     * and onUserInfoSucceed, changed in place by the password, delay-setting and card callbacks,
     * and read by the final submit.
     */
    @State
    var viewModel = UserInfoViewModel()

    /**
     * Shared onError for most request chains. It dismisses the progress first, so no path leaves
     * the indicator up. AppConfigException goes to handleAppConfigError; everything else goes to
     * the base class handleThrowable.
     */
    override val errorHandler = Consumer<Throwable> {
        dismissProgress()
        if (it is AppConfigException) {
            handleAppConfigError(it)
            return@Consumer
        }
        handleThrowable(it)
    }

    companion object {
        /**
         * onCreate casts this extra to a non-null CredentialType, so every intent must carry it;
         * createIntent always sets it.
         */
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"
        /**
         * onActivityResult finishes this activity for this request code whatever the result code
         * is.
         */
        private const val REQUEST_FROM_ERROR_SCREEN = 1

        /**
         * Public so other code can use the same key; onCreate reads it with a default of false.
         */
        val ARG_FROM_ABOUT_THIS_APP = "arg_is_from_about_this_app"

        /**
         * Stores the enum as a Serializable extra next to the boolean; the two keys are what
         * onCreate reads back.
         */
        fun createIntent(
            context: Context,
            credentialType: CredentialType,
            isFromAboutThisApp: Boolean
        ): Intent {
            return Intent(context, RegisterUserActivity::class.java).apply {
                putExtra(ARG_CREDENTIAL_TYPE, credentialType)
                putExtra(ARG_FROM_ABOUT_THIS_APP, isFromAboutThisApp)
            }
        }

        /**
         * Shortcut for the SMART_EX flow; onCreate then expects the navigator's current screen to
         * be a RegisterUserInformationScreen.
         */
        fun createSmartExIntent(context: Context, isFromAboutThisApp: Boolean): Intent {
            return createIntent(context, CredentialType.SMART_EX, isFromAboutThisApp)
        }
    }

    /**
     * A network error only shows an alert, with no server call. Any other error first asks the
     * navigator for its error screen and only then tells the user. The emitted screen itself is
     * not read; the call only has to succeed first.
     */
    override fun onNavigatorError(error: NavigatorError) {
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }
        navigatorClient.errorScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissProgress()
                // A card input or card auth error that arrives while the notice fragment is on top
                // returns the user to the card entry form instead of leaving them on the notice.
                if ((error.isCreditCardInputError || error.isCreditCardAuthError) &&
                    supportFragmentManager.findFragmentById(R.id.container) is CreditCardNoticeFragment) {
                    // Pops the entries above CreditCardInputFragment, so the card form becomes the
                    // visible step again.
                    popBackStackExclusive(CreditCardInputFragment::class.java.simpleName)
                }
                // ALERT_ERROR and ALERT_CARD_INPUT_INVALID are shown as a message over the current
                // step; every other type leaves for ErrorActivity.
                when (error.type) {
                    NavigatorErrorType.ALERT_ERROR,
                    NavigatorErrorType.ALERT_CARD_INPUT_INVALID -> {
                        showErrorMessage(credentialType, error)
                    }
                    else -> {
                        showNetworkOrGenericError(error)
                    }
                }
            }, {
                // If the error screen itself cannot be loaded, a generic system error is shown and
                // this activity finishes, unlike onCreditCardAuthFailure, which stays open.
                dismissProgress()
                it.printStackTrace()
                showNetworkOrGenericError(NavigatorError.createSystemError(null))
                finish()
            })
    }

    /**
     * Only the case where both conditions hold, entry from the about-this-app path and a
     * BACK_TO_LOGIN button, opens ErrorActivity for a result with the redo-from-start label.
     * onActivityResult then finishes this activity. In every other case this activity stays below
     * the error screen.
     */
    private fun showNetworkOrGenericError(navigatorError: NavigatorError) {
        if (fromAboutThisApp && navigatorError.buttonType == ErrorButtonType.BACK_TO_LOGIN) {
            startActivityForResult(
                ErrorActivity.createIntentWithNavigatorError(
                    this,
                    credentialType,
                    navigatorError,
                    R.string.register_redo_from_the_start_button,
                    true
                ),
                REQUEST_FROM_ERROR_SCREEN
            )
            return
        }
        startActivity(ErrorActivity.createIntentWithNavigatorError(this, credentialType, navigatorError))
    }

    /**
     * Injection runs first because the error handling and the first-screen choice below use
     * injected fields. Extras are re-read on every create, including recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectRegisterUserActivity(this)

        binding = ActivityRegisterUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.containerNavigationBar)
        setupToolbar(binding.containerNavigationBar)

        // The non-null cast throws if the extra is missing or is not a CredentialType.
        credentialType = intent?.getSerializableExtra(ARG_CREDENTIAL_TYPE) as CredentialType
        fromAboutThisApp = intent?.getBooleanExtra(ARG_FROM_ABOUT_THIS_APP, false) ?: false
        // Only a fresh start pushes the first fragment; after recreation the fragment manager's
        // restored back stack already holds the current step.
        if (savedInstanceState == null) {
            if (credentialType == CredentialType.SMART_EX) {
                // SMART_EX requires the navigator to already sit on RegisterUserInformationScreen;
                // the cast throws otherwise. That screen seeds viewModel, whose terms link list
                // feeds showTermsList.
                val currentScreen = navigatorClient.getCurrentScreen()
                val registerUserInfo = currentScreen as RegisterUserInformationScreen
                viewModel = UserInfoViewModel(registerUserInfo)
            }

            // Foreign builds show the membership terms first; onTermsAccepted then takes the same
            // credential-type branch as below. For example, a domestic EXPRESS_RESERVE start goes
            // straight to the personal ID input.
            if (isForeignBinary()) {
                showForeignTerms()
            } else {
                when (credentialType) {
                    CredentialType.SMART_EX -> {
                        showTermsList(viewModel.getTermsLinkList())
                    }
                    CredentialType.EXPRESS_RESERVE -> {
                        showInputPersonalId()
                    }
                    CredentialType.J_WEST -> {
                        showInputPersonalId()
                    }
                }
            }
        }

        // Registered on every create. After any back stack change, the keyboard is hidden and the
        // new top fragment is told about the pop if it implements DetectPopBackStackFragment.
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment != null) {
                hideKeyboard()
                (fragment as? DetectPopBackStackFragment)?.onPopBackStack()
            }
        }
    }

    // true while a card input screen holds input that would be lost by going back
    private fun isCurrentCardInputVisible(): Boolean {
        // Checks only the fragment now in the container; any other fragment type returns false, as
        // does a card form whose number is not yet correct or read.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        return (fragment is ICCardInputFragment && fragment.isCorrect) ||
            (fragment is CreditCardInputFragment && fragment.cardNumberCorrectlyRead)
    }

    /**
     * UPDATABLE_VERSION only offers the update dialog and keeps this activity; every other config
     * error type opens ErrorActivity with the exception.
     */
    private fun handleAppConfigError(appConfigException: AppConfigException) {
        if (AppConfigErrorType.UPDATABLE_VERSION == appConfigException.errorType) {
            showLoginUpdateDialog()
            return
        }
        startActivity(
            ErrorActivity.createIntent(
                this,
                appConfigException
            )
        )
    }

    /**
     * The toolbar up arrow goes through the back dispatcher, so it follows the same
     * handleBackPress rules as the system back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showNotificationDescriptionIfNeeded() {
        // The flag is set in onDescriptionClosed, so the dialog appears at most until it is closed once.
        if (FirstLoginManager.isUnDisplayRegisterNotification(this)) {
            return
        }

        NotificationDescriptionDialogFragment
            .newInstance()
            .showIfNotShown(supportFragmentManager)
    }

    /**
     * Any result for the error-screen request ends the sign-up flow, whether or not the user
     * pressed the redo button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FROM_ERROR_SCREEN) {
            finish()
        }
    }

    /**
     * Opens the text of one terms link over the list; the list stays below it for the user to
     * return to.
     */
    override fun onTermsLinkClicked(termsLinkUrl: String) {
        showFragment(
            R.id.container,
            RegisterTermsFragment.newInstance(termsLinkUrl)
        )
    }

    /**
     * SMART_EX already has its model from onCreate and goes straight to the user-info form. The
     * other types must tell the navigator the terms were agreed and build the form model from the
     * screen it returns.
     */
    override fun onTermsAgreed() {
        when (credentialType) {
            CredentialType.SMART_EX -> {
                showInputUserInfo(viewModel)
            }
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                showProgress()
                navigatorClient.agreeTerms()
                    .map {
                        // Runs on the io thread; a returned screen that is not
                        // RegisterUserInformationScreen throws a ClassCastException that reaches
                        // errorHandler.
                        val userInfo = UserInfoViewModel(it as RegisterUserInformationScreen)
                        userInfo.setUserId(userId)
                        userInfo
                    }
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Shown in doOnNext on the main thread, before subscribe dismisses the
                        // progress, so the form is in place when the indicator goes away.
                        showInputUserInfo(it)
                    }
                    .subscribe({
                        dismissProgress()
                    }, errorHandler)
            }
        }
    }

    /**
     * Final SMART_EX submission built entirely from viewModel. The non-null assertions throw
     * before any request is made if an earlier step left a required field null, so the password
     * and user-info steps must have run first.
     */
    private fun showTermsAndRegister() {
        showProgress()
        val mailList = MailViewModel(this).toMailAddressInfoList(viewModel.getMailAddresses())
        // The localized not-selected label is sent as an empty string, and so is a null
        // prefecture. Any real prefecture name is sent as it is.
        val prefecture = if (viewModel.getPrefecture() == getString(Prefectures.NOT_SELECTED.stringRes)) "" else viewModel.getPrefecture() ?: ""
        navigatorClient.registerUserSmartEx(
            mailList,
            viewModel.getName()!!,
            viewModel.isForeignNationality(),
            viewModel.getNameKana()!!,
            viewModel.getNameAlphabet()!!,
            viewModel.getGender(),
            viewModel.getBirthday()!!,
            prefecture,
            viewModel.getPostCode()!!,
            viewModel.getAddress()!!,
            viewModel.isOverseasAddress(),
            viewModel.getNearestStation()!!,
            viewModel.getPhoneNumberFirst()!!,
            viewModel.getPhoneNumberMiddle()!!,
            viewModel.getPhoneNumberLast()!!,
            viewModel.getPassword()!!,
            viewModel.getPasswordConfirmation()!!,
            viewModel.isMailMagazineRequested(),
            viewModel.isReservationMailRequested(),
            viewModel.isBoardingMailRequested(),
            viewModel.isCampaignMailRequested(),
            viewModel.isPushNotificationEnabled(),
            viewModel.getMailLanguage(),
            viewModel.getConfirmationSent(),
            viewModel.getNotificationTrainDelay(),
            viewModel.getNotificationTrainDelayEmail(),
            viewModel.getNotificationTrainDelayDate(),
            viewModel.getNotificationTrainDelayEndStationCode(),
            viewModel.getNotificationTrainDelayBeforeBoarding(),
            viewModel.isAgreedToTerms()
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The returned screen decides the outcome. RegisterUserInformationScreen carries
                // server validation errors, SmsAuthenticationScreen asks for a one-time code, and
                // a confirm or complete screen means success. Anything else throws into
                // errorHandler.
                when (it) {
                    is RegisterUserInformationScreen -> {
                        dismissProgress()
                        showUserInfoErrorValidation(UserInfoInputErrorValidationViewModel(it))
                    }
                    is SmsAuthenticationScreen -> {
                        dismissProgress()
                        showOnetimePasswordFromScreen(it)
                    }
                    is RegisterUserConfirmScreen, is RegisterUserCompleteScreen -> {
                        // register complete
                        registerDeviceTokenIfExists {
                            // On success, foreign builds also record the terms with Terms.save
                            // before the complete screen appears; domestic builds skip that.
                            if (Binary.isForeign()) {
                                Terms.save(this)
                            }
                            showRegisterComplete(it)
                        }
                    }
                    else -> throw UnknownScreenFlowException("unknown screen $it")
                }
            }
            .subscribe({
            }, errorHandler)
    }

    /**
     * EXPRESS_RESERVE and J_WEST submission. Unlike the SMART_EX call it sends no kana name and a
     * single phone number, and success ends on a temporary registration screen, not the complete
     * screen.
     */
    private fun showTermsAndRegisterSimple() {
        showProgress()
        val mailList = MailViewModel(this).toMailAddressInfoList(viewModel.getMailAddresses())
        // Same prefecture rule as the SMART_EX submission: the not-selected label and null both
        // become an empty string.
        val prefecture = if (viewModel.getPrefecture() == getString(Prefectures.NOT_SELECTED.stringRes)) "" else viewModel.getPrefecture() ?: ""
        navigatorClient.registerUserInformationWithCredential(
            mailList,
            viewModel.getName()!!,
            viewModel.isForeignNationality(),
            viewModel.getNameAlphabet()!!,
            viewModel.getGender(),
            viewModel.getBirthday()!!,
            prefecture,
            viewModel.getPostCode()!!,
            viewModel.getAddress()!!,
            viewModel.isOverseasAddress(),
            viewModel.getNearestStation()!!,
            viewModel.getPassword()!!,
            viewModel.getPasswordConfirmation()!!,
            viewModel.isMailMagazineRequested(),
            viewModel.getPhoneNumber(),
            viewModel.isReservationMailRequested(),
            viewModel.isBoardingMailRequested(),
            viewModel.isCampaignMailRequested(),
            viewModel.isPushNotificationEnabled(),
            viewModel.getMailLanguage(),
            viewModel.getConfirmationSent(),
            viewModel.getNotificationTrainDelay(),
            viewModel.getNotificationTrainDelayEmail(),
            viewModel.getNotificationTrainDelayDate(),
            viewModel.getNotificationTrainDelayEndStationCode(),
            viewModel.getNotificationTrainDelayBeforeBoarding(),
            viewModel.isAgreedToTerms()
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Validation errors and one-time password requests are handled as in the SMART_EX
                // submission, and PasswordReminderInputOnetimeScreen also leads to the code input.
                // RegisterTemporaryScreen is the success result.
                when (it) {
                    is RegisterUserInformationScreen -> {
                        dismissProgress()
                        showUserInfoErrorValidation(UserInfoInputErrorValidationViewModel(it))
                    }
                    is SmsAuthenticationScreen, is PasswordReminderInputOnetimeScreen -> {
                        dismissProgress()
                        showOnetimePasswordFromScreen(it)
                    }
                    is RegisterTemporaryScreen -> {
                        // The temporary screen appears only after the device token attempt ends;
                        // registerDeviceTokenIfExists calls back even when token registration
                        // fails, and it dismisses the progress.
                        registerDeviceTokenIfExists {
                            showRegisterTemporary()
                        }
                    }
                    else -> throw UnknownScreenFlowException("unknown screen $it")
                }
            }
            .subscribe({
            }, errorHandler)
    }

    /**
     * All four delay settings are copied into viewModel first. REGISTER then moves forward to the
     * password step, REGISTER_FIX returns to a rebuilt confirm screen, and any other type only
     * updates the model.
     */
    override fun onNotificationTrainDelayUpdated(screenType: SettingNotificationTrainDelayFragment.Type, updatedSettings: NotificationTrainDelay) {
        viewModel.setNotificationTrainDelay(updatedSettings.enableToNoticePush)
        viewModel.setNotificationTrainDelayEmail(updatedSettings.enableToNoticeEmail)
        viewModel.setNotificationTrainDelayDate(updatedSettings.date)
        viewModel.setNotificationTrainDelayEndStationAtRegister(updatedSettings.endStation)
        if (screenType == SettingNotificationTrainDelayFragment.Type.REGISTER) {
            showPasswordInput()
            return
        }
        if (screenType == SettingNotificationTrainDelayFragment.Type.REGISTER_FIX) {
            // Removing the old confirm entry and everything above it before showing a new one
            // keeps exactly one confirm screen on the back stack.
            popBackStackInclusive(RegisterConfirmFragment::class.java.simpleName)
            showConfirmFragment(viewModel)
        }
    }

    /**
     * First-pass password input; onPasswordDecided receives its result.
     */
    private fun showPasswordInput() {
        showFragment(
            R.id.container,
            RegisterInputPasswordFragment.create(credentialType = credentialType)
        )
    }

    /**
     * Not added to the back stack, and handleBackPress also ignores back while this fragment is
     * shown, so the user cannot return into the finished flow.
     */
    private fun showRegisterTemporary() {
        replaceFragment(
            fragment = RegisterTemporaryFragment.create(),
            addToBackStack = false
        )
    }

    /**
     * The form's model replaces viewModel, and the delay-settings step opens with a snapshot of
     * its values.
     */
    override fun onInputUserInfo(userInfo: UserInfoViewModel) {
        viewModel = userInfo
        // The third argument is true only when the confirmation number goes out by SMS; for
        // example, an email confirmation passes false.
        showNotificationTrainDelaySetting(
            NotificationTrainDelay(
                viewModel.getNotificationTrainDelay(),
                viewModel.getNotificationTrainDelayEmail(),
                (viewModel.getConfirmationSent() == ConfirmNumberNoticeType.SMS),
                viewModel.getNotificationTrainDelayDate(),
                viewModel.getNotificationTrainDelayEndStationName(),
                viewModel.getNotificationTrainDelayEndStationCode(),
                viewModel.getNotificationTrainDelayEndStationAtRegister()
            )
        )
        // Shown over the delay settings until the user closes it once (see onDescriptionClosed).
        showNotificationDescriptionIfNeeded()
    }

    /**
     * Pushed onto the back stack, so back returns to the confirm screen it was opened from;
     * onPasswordFixed handles the result.
     */
    private fun showPasswordInputSmartEx() {
        replaceFragment(
            fragment = RegisterInputPasswordFragment.create(true, credentialType),
            addToBackStack = true
        )
    }

    /**
     * Submits the one-time code. Whatever screen comes back is handed to showRegisterComplete once
     * the device token step ends. The empty subscribe handler leaves dismissing the progress to
     * registerDeviceTokenIfExists.
     */
    private fun registerPasswordSmartEx(password: String) {
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                registerDeviceTokenIfExists {
                    showRegisterComplete(it)
                }
            }
            .subscribe({
            }, errorHandler)
    }

    /**
     * Same one-time code submission as the SMART_EX path, but success leads to the temporary
     * registration screen.
     */
    private fun registerPasswordExpress(password: String) {
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                registerDeviceTokenIfExists {
                    showRegisterTemporary()
                }
            }
            .subscribe({
            }, errorHandler)
    }

    /**
     * The password here is the one-time code from OnetimePasswordFragment; the progress shown now
     * is dismissed by the device token step or by errorHandler.
     */
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        when (credentialType) {
            CredentialType.SMART_EX -> {
                registerPasswordSmartEx(password)
            }
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                registerPasswordExpress(password)
            }
        }
    }

    /**
     * Stores both password fields. SMART_EX continues to credit card entry, while the other types
     * have no card step and go straight to the confirm screen.
     */
    override fun onPasswordDecided(inputtedPassword: InputtedPassword) {
        viewModel.setPassword(inputtedPassword.password)
        viewModel.setPasswordConfirmation(inputtedPassword.passwordConfirmation)
        when (credentialType) {
            CredentialType.SMART_EX -> {
                showCreditCardInputFromRegister()
            }
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                showConfirmFragment(viewModel)
            }
        }
    }

    /**
     * Edit path from the confirm screen: store the new values, drop the old confirm entry and show
     * a confirm screen built from the updated model.
     */
    override fun onPasswordFixed(inputtedPassword: InputtedPassword) {
        viewModel.setPassword(inputtedPassword.password)
        viewModel.setPasswordConfirmation(inputtedPassword.passwordConfirmation)
        popBackStackInclusive(RegisterConfirmFragment::class.java.simpleName)
        showConfirmFragment(viewModel)
    }

    override fun onFixPassword() {
        showPasswordInputSmartEx()
    }

    /**
     * The REGISTER type makes onNotificationTrainDelayUpdated move forward to the password step.
     */
    private fun showNotificationTrainDelaySetting(notificationSettings: NotificationTrainDelay) {
        showFragment(
            R.id.container,
            SettingNotificationTrainDelayFragment.newInstance(
                SettingNotificationTrainDelayFragment.Type.REGISTER,
                notificationSettings
            )
        )
    }

    /**
     * The REGISTER_FIX type makes onNotificationTrainDelayUpdated return to the confirm screen; it
     * is pushed so back also returns there.
     */
    private fun showNotificationTrainDelayFix(notificationSettings: NotificationTrainDelay) {
        replaceFragment(
            fragment = SettingNotificationTrainDelayFragment.newInstance(
                SettingNotificationTrainDelayFragment.Type.REGISTER_FIX,
                notificationSettings
            ),
            addToBackStack = true
        )
    }

    /**
     * Builds the same settings snapshot as onInputUserInfo, so the edit screen opens with the
     * values already chosen.
     */
    override fun onFixNotificationTrainDelay() {
        showNotificationTrainDelayFix(
            NotificationTrainDelay(
                viewModel.getNotificationTrainDelay(),
                viewModel.getNotificationTrainDelayEmail(),
                (viewModel.getConfirmationSent() == ConfirmNumberNoticeType.SMS),
                viewModel.getNotificationTrainDelayDate(),
                viewModel.getNotificationTrainDelayEndStationName(),
                viewModel.getNotificationTrainDelayEndStationCode(),
                viewModel.getNotificationTrainDelayEndStationAtRegister()
            )
        )
    }

    /**
     * Replaces the current step without a back stack entry. Only a RegisterUserCompleteScreen
     * supplies a hashed SMS address; for a RegisterUserConfirmScreen, or a screen from the
     * one-time code path, the event is sent with an empty string.
     */
    private fun showRegisterComplete(screen: Screen) {
        replaceFragment(
            fragment = RegisterCompleteFragment.create(),
            addToBackStack = false
        )

        val hashedSmsAddress = (screen as? RegisterUserCompleteScreen)?.getHashedSmsAddress() ?: ""
        AppsFlyerManager.trackEventUserRegister(this, hashedSmsAddress)
    }

    /**
     * Resets the navigator session before leaving, so the login starts without the sign-up
     * session. CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity in the task to the front
     * instead of stacking a new one.
     */
    override fun onClickLoginFromComplete() {
        navigatorClient.getNavigatorManager().resetSession()
        val intent = LoginActivity.createIntent(this, true, fromAboutThisApp)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Same exit as from the complete screen: reset the session, open login with the same flags and
     * finish.
     */
    override fun onClickLoginFromTemporary() {
        navigatorClient.getNavigatorManager().resetSession()
        val intent = LoginActivity.createIntent(this, true, fromAboutThisApp)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * First pass through card entry: show the notice for these card details.
     */
    override fun onInputCreditCard(cardNumber: String, year: String, month: String, cardholderName: String) {
        showCreditCardNotice(cardNumber, year, month, cardholderName)
    }

    /**
     * Card entry reopened from the confirm screen: the notice also carries the current model.
     */
    override fun onInputCreditCardFromConfirm(cardNumber: String, year: String, month: String, cardholderName: String) {
        showCreditCardNoticeWithModel(viewModel, cardNumber, year, month, cardholderName)
    }

    /**
     * Card form that gets the user's data, for when the user switches from IC card to credit card.
     */
    private fun showCreditCardInput(userInfo: UserInfoViewModel) {
        showFragment(
            R.id.container,
            CreditCardInputFragment.createWithUserInfo(userInfo, CreditCardInputFragment.TransitionSourceScreen.FROM_REGISTER_USER)
        )
    }

    /**
     * The navigator is switched to card entry before the form is shown; if that request fails, the
     * form is not shown and errorHandler runs.
     */
    override fun onSelectCreditCardInput() {
        showProgress()
        navigatorClient.switchToCreditCardInput()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showCreditCardInput(viewModel)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Mirror of onSelectCreditCardInput for the IC card form, again seeded with the current
     * viewModel.
     */
    override fun onSelectICCardInput() {
        showProgress()
        navigatorClient.switchToICCardInput()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showIcCardInput(viewModel)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Calls onComplete exactly as the flow's next step. An empty stored token skips the request;
     * otherwise onComplete runs after a successful registration and also after a failed one, so a
     * token error never blocks sign-up. Progress is dismissed on every path.
     */
    private fun registerDeviceTokenIfExists(onComplete: () -> Unit) {
        val token = DeviceTokenManager.getDeviceToken(this)
        if (token.isEmpty()) {
            dismissProgress()
            onComplete()
            return
        }
        navigatorClient.registerDeviceToken(token)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                onComplete()
            }
            .subscribe({
                dismissProgress()
            }, {
                dismissProgress()
                onComplete()
            })
    }

    /**
     * Card form for the SMART_EX first pass without user data; it is pushed so back can leave it
     * through handleBackPress.
     */
    private fun showCreditCardInputFromRegister() {
        replaceFragment(
            fragment = CreditCardInputFragment.create(CreditCardInputFragment.TransitionSourceScreen.FROM_REGISTER_USER),
            addToBackStack = true
        )
    }

    override fun onCardRegistered(icCardNumber: String, icCardName: String, hasIcCard: Boolean) {
    }

    /**
     * Pushed onto the back stack; handleBackPress treats this list specially for SMART_EX.
     */
    private fun showTermsList(termsLinkList: TermsLinkList) {
        replaceFragment(
            fragment = RegisterTermsListFragment.newInstance(termsLinkList),
            addToBackStack = true
        )
    }

    /**
     * SMART_EX maps to Service.SMART_EX and every other type to Service.EXPRESS. The version check
     * must finish before confirmPersonalId, because it may set the base URL that request uses.
     */
    override fun onInputPersonalId(identification: Identification, apiNumber: String) {
        val service = if (credentialType == CredentialType.SMART_EX) Service.SMART_EX else Service.EXPRESS
        showProgress()
        // A config problem here surfaces as AppConfigException, which errorHandler sends to
        // handleAppConfigError.
        appConfig.checkVersionAndUpdateDefineIfNeed(service)
            .doOnNext { environment ->
                if (!navigatorClient.getNavigatorManager().isBaseUrlSetFirstTimeInitialized) {
                    navigatorClient.getNavigatorManager().setBaseUrl(environment.environmentType.getBaseURL(service))
                    navigatorClient.getNavigatorManager().setHostNumber(environment.hostNumber)
                    navigatorClient.getNavigatorManager().resetSession()
                }
            }
            .flatMap {
                navigatorClient.confirmPersonalId(identification)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Stored before branching, because when the terms screen comes first,
                // onTermsAgreed reads it later to build the user-info model.
                userId = identification.medicalCardNumber
                when (it) {
                    is TermsAgreementScreen -> {
                        showTermsList(it.getTermsLinkList())
                    }
                    is RegisterUserInformationScreen -> {
                        val userInfo = UserInfoViewModel(it)
                        userInfo.setUserId(userId)
                        showInputUserInfo(userInfo)
                    }
                    else -> {
                        throw UnknownScreenFlowException("unknown screen $it")
                    }
                }
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Both paths submit from the viewModel field, not from the argument.
     */
    override fun onRegisterConfirm(userInfo: UserInfoViewModel?) {
        when (credentialType) {
            CredentialType.SMART_EX -> {
                showTermsAndRegister()
            }
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                showTermsAndRegisterSimple()
            }
        }
    }

    /**
     * A screen that is not a NormalScreen is passed as null. Each call pushes a new one-time
     * password screen onto the back stack. Sign-up has no relief for a code that did not arrive.
     */
    private fun showOnetimePasswordFromScreen(screen: Screen) {
        val oneTimePasswordViewModel = OneTimePasswordViewModel(screen as? NormalScreen)
        replaceFragment(
            fragment = OnetimePasswordFragment.newInstance(oneTimePasswordViewModel, isReliefOffered = false),
            addToBackStack = true
        )
    }

    /**
     * Requests a new code by SMS or by the other channel, as isSms says, and pushes another code
     * input screen for the returned screen.
     */
    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        navigatorClient.requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showOnetimePasswordFromScreen(it)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    override fun onDescriptionClosed() {
        FirstLoginManager.setUnDisplayRegisterNotification(this, true)
    }

    /**
     * Switches off the card form before the notice appears. The form is found by tag, so this
     * works only if it was added under its simple class name.
     */
    private fun showCreditCardNotice(cardNumber: String, year: String, month: String, cardholderName: String) {
        hideCreditCardInput()
        showFragment(
            R.id.container,
            CreditCardNoticeFragment.create(cardNumber, year, month, cardholderName)
        )
    }

    /**
     * Same as showCreditCardNotice, but the notice also gets the current model for the path from
     * the confirm screen.
     */
    private fun showCreditCardNoticeWithModel(userInfo: UserInfoViewModel, cardNumber: String, year: String, month: String, cardholderName: String) {
        hideCreditCardInput()
        showFragment(
            R.id.container,
            CreditCardNoticeFragment.createWithUserInfo(userInfo, cardNumber, year, month, cardholderName)
        )
    }

    /**
     * Moves the navigator to card input and registers the card only when that screen reports
     * isInput; otherwise the screen passes through unchanged. An IC card screen means the card
     * step is done; any other result must be a CreditCardInputScreen with tanking info for the
     * auth web view.
     */
    override fun onCreditCardNoticeNext(cardNumber: String, year: String, month: String, cardholderName: String) {
        showProgress()
        navigatorClient.navigateToCreditCardInput()
            .flatMap {
                // Any screen that is not a CreditCardInputScreen throws here and reaches
                // errorHandler.
                if ((it as CreditCardInputScreen).isInput()) {
                    navigatorClient.registerCreditCard(cardNumber, year, month, cardholderName)
                } else {
                    Observable.just(it)
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it is RegisterUserICCardInputScreen) {
                    showIcCardInputEmpty()
                    return@doOnNext
                }
                val cardInput = it as CreditCardInputScreen
                // A missing tanking info throws IllegalArgumentException, which is delivered to
                // errorHandler instead of opening the web view.
                val tankingInfo = requireNotNull(cardInput.getTankingInfo())

                // Expiry is sent as month followed by year, for example month 08 and year 27 give
                // 0827. The web view reports back through onCreditCardAuthSuccess or
                // onCreditCardAuthFailure, and back is ignored while it is shown.
                replaceFragment(
                    fragment = CreditCardAuthWebViewFragment.newInstance(
                        CreditCardAuthScreenType.Tanking(
                            cardInput.getSession(),
                            tankingInfo,
                            cardNumber,
                            "$month$year",
                            cardholderName
                        ),
                        CreditCardAuthWebViewFragment.FromType.UserRegistration
                    ),
                    addToBackStack = true
                )
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * The three requests are chained with flatMap, so each starts only after the previous one
     * emits: leave the current card input, enter card input for the edit, then register if input
     * is allowed.
     */
    override fun onCreditCardNoticeNextFromConfirm(cardNumber: String, year: String, month: String, cardholderName: String) {
        showProgress()
        navigatorClient.backFromCreditCardInput()
            .flatMap {
                navigatorClient.navigateToCreditCardInputForFix()
            }
            .flatMap {
                if ((it as CreditCardInputScreen).isInput()) {
                    navigatorClient.registerCreditCardForFix(cardNumber, year, month, cardholderName)
                } else {
                    Observable.just(it)
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // A user-info screen here means no auth step is needed: refresh the model and
                // return to a single rebuilt confirm screen.
                if (it is RegisterUserInformationScreen) {
                    viewModel.setRegisterUserInformation(this, it)
                    popBackStackInclusive(RegisterConfirmFragment::class.java.simpleName)
                    showConfirmFragment(viewModel)
                    return@doOnNext
                }
                val cardInput = it as CreditCardInputScreen
                val tankingInfo = requireNotNull(cardInput.getTankingInfo())

                replaceFragment(
                    fragment = CreditCardAuthWebViewFragment.newInstance(
                        CreditCardAuthScreenType.Tanking(
                            cardInput.getSession(),
                            tankingInfo,
                            cardNumber,
                            "$month$year",
                            cardholderName
                        ),
                        CreditCardAuthWebViewFragment.FromType.UserRegistration
                    ),
                    addToBackStack = true
                )
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * An IC card screen stores the result, removes the notice entry and everything above it, and
     * opens an empty IC card form. A user-info screen returns to a rebuilt confirm screen. Any
     * other screen type is ignored.
     */
    override fun onCreditCardAuthSuccess(screen: Screen) {
        if (screen is RegisterUserICCardInputScreen) {
            viewModel.setICCardInput(this, screen)
            popBackStackInclusive(CreditCardNoticeFragment::class.java.simpleName)
            showIcCardInputEmpty()
            return
        }
        if (screen is RegisterUserInformationScreen) {
            viewModel.setRegisterUserInformation(this, screen)
            popBackStackInclusive(RegisterConfirmFragment::class.java.simpleName)
            showConfirmFragment(viewModel)
        }
    }

    /**
     * Like onNavigatorError, but it always returns to the card form, and if loading the error
     * screen fails it shows a generic error without finishing the activity.
     */
    override fun onCreditCardAuthFailure(error: NavigatorError) {
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }
        navigatorClient.errorScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The back stack returns to the card form before the message appears in subscribe,
                // so the user retries from the form.
                dismissProgress()
                popBackStackExclusive(CreditCardInputFragment::class.java.simpleName)
            }
            .subscribe({
                when (error.type) {
                    NavigatorErrorType.ALERT_ERROR,
                    NavigatorErrorType.ALERT_CARD_INPUT_INVALID -> {
                        showErrorMessage(credentialType, error)
                    }
                    else -> {
                        showNetworkOrGenericError(error)
                    }
                }
            }, {
                dismissProgress()
                it.printStackTrace()
                showNetworkOrGenericError(NavigatorError.createSystemError(null))
            })
    }

    /**
     * After the foreign membership terms the flow starts as on a domestic build.
     */
    override fun onTermsAccepted() {
        when (credentialType) {
            CredentialType.SMART_EX -> showTermsList(viewModel.getTermsLinkList())
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> showInputPersonalId()
        }
    }

    /**
     * Not on the back stack, so the foreign terms are the bottom of the flow on foreign builds.
     */
    private fun showForeignTerms() {
        replaceFragment(
            fragment = ForeignMembershipTermsFragment.create(true),
            addToBackStack = false
        )
    }

    /**
     * Looks the card form up by tag, not by container, because the notice fragment is about to
     * take the container slot.
     */
    private fun hideCreditCardInput() {
        val fragment = supportFragmentManager.findFragmentByTag(CreditCardInputFragment::class.java.simpleName)
        if (fragment is CreditCardInputFragment) {
            fragment.inputOff()
        }
    }

    /**
     * IC card form seeded with the current model, for when the user switches from credit card to
     * IC card.
     */
    private fun showIcCardInput(userInfo: UserInfoViewModel) {
        showFragment(
            R.id.container,
            ICCardInputFragment.newInstance(userInfo, true)
        )
    }

    /**
     * Email train delay notices are kept only when the confirmation number is sent by SMS; for
     * example, an email confirmation forces the delay email setting to false before the confirm
     * screen is rebuilt.
     */
    override fun onUserInfoSucceed(userInfo: UserInfoViewModel) {
        viewModel = userInfo
        if (userInfo.getConfirmationSent() != ConfirmNumberNoticeType.SMS) {
            viewModel.setNotificationTrainDelayEmail(false)
        }
        popBackStackInclusive(RegisterConfirmFragment::class.java.simpleName)
        showConfirmFragment(viewModel)
    }

    override fun onBackToInputUserInfo() {
        showInputUserInfo(viewModel)
    }

    override fun onFixUserInfo() {
        showInputUserInfoFix(viewModel)
    }

    /**
     * Always built from the model it is given. Callers that come back to the confirm screen pop
     * the old entry first so only one exists.
     */
    private fun showConfirmFragment(userInfo: UserInfoViewModel) {
        showFragment(
            R.id.container,
            RegisterConfirmFragment.create(credentialType, userInfo)
        )
    }

    /**
     * Pushed onto the back stack, although back on this screen finishes the activity in
     * handleBackPress.
     */
    private fun showInputPersonalId() {
        replaceFragment(
            fragment = RegisterInputPersonalIdFragment.create(credentialType),
            addToBackStack = true
        )
    }

    /**
     * Server validation errors open in a separate activity; the sign-up back stack below it is
     * left as it was.
     */
    private fun showUserInfoErrorValidation(model: UserInfoInputErrorValidationViewModel) {
        startActivity(
            DetailActivity.createUserInfoErrorIntent(this, model)
        )
    }

    /**
     * Used for the first pass through the form.
     */
    private fun showInputUserInfo(userInfo: UserInfoViewModel) {
        showFragment(
            R.id.container,
            RegisterInputUserInfoFragment.create(credentialType, userInfo)
        )
    }

    /**
     * Passes true as the third argument, unlike the first-pass form.
     */
    private fun showInputUserInfoFix(userInfo: UserInfoViewModel) {
        showFragment(
            R.id.container,
            RegisterInputUserInfoFragment.create(credentialType, userInfo, true)
        )
    }

    /**
     * Runs without a progress indicator. The address is applied only if the user-info form is
     * still the top fragment when the result arrives.
     */
    override fun onInputPostCode(postCode: String) {
        navigatorClient.findAddressByPostCode(postCode)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                if (fragment is RegisterInputUserInfoFragment) {
                    fragment.setAddress(postCode, it)
                }
            }
            .subscribe({
            }, {
            })
    }

    /**
     * IC card form without the user's data, shown after the credit card step succeeds.
     */
    private fun showIcCardInputEmpty() {
        showFragment(
            R.id.container,
            ICCardInputFragment.newInstance()
        )
    }

    /**
     * Only SMART_EX logs the analytics event, with a foreign or domestic item id chosen by the
     * build. The card is then registered for every credential type and the confirm screen is shown
     * for the first time.
     */
    override fun onCardNumberSubmitted(icCardNumber: String) {
        showProgress()
        when (credentialType) {
            CredentialType.SMART_EX -> {
                if (isForeignBinary()) {
                    AnalyticsConstants.TOUCH_NEXT_INPUT_IC_CARD.let {
                        // The non-null assertion on itemId throws if this constant has no item id.
                        logEvent("select_content", bundleOf("content_type" to it.value, "item_id" to it.itemId!!.smartExForeign))
                    }
                } else {
                    AnalyticsConstants.TOUCH_NEXT_INPUT_IC_CARD.let {
                        logEvent("select_content", bundleOf("content_type" to it.value, "item_id" to it.itemId!!.smartEx))
                    }
                }
            }
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
            }
        }

        // The returned screen refreshes viewModel before the confirm screen is built from it.
        navigatorClient.registerICCard(icCardNumber)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                viewModel.setRegisterUserInformation(this, it)
                showConfirmFragment(viewModel)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Same registration as onCardNumberSubmitted, without analytics and reached from the confirm
     * screen, so the old confirm entry is removed before a new one is shown.
     */
    override fun onCardNumberUpdated(icCardNumber: String) {
        showProgress()
        navigatorClient.registerICCard(icCardNumber)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                viewModel.setRegisterUserInformation(this, it)
                popBackStackInclusive(RegisterConfirmFragment::class.java.simpleName)
                showConfirmFragment(viewModel)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    override fun showNotificationGuidance() {
        showNotificationTrainDelayGuidance()
    }

    private fun showNotificationTrainDelayGuidance() {
        showFragment(
            R.id.container,
            NotificationTrainDelayGuidanceFragment.newInstance()
        )
    }

    /**
     * Checks run in order and the first match wins. For example, on the SMART_EX terms list back
     * asks to finish, while on an EXPRESS_RESERVE user-info form before any confirm screen exists
     * back jumps to the personal ID input.
     */
    override fun handleBackPress() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        if (fragment is RegisterCompleteFragment ||
            fragment is CreditCardAuthWebViewFragment ||
            fragment is RegisterTemporaryFragment) {
            // disable back button
            return
        }
        // This input is the first step for EXPRESS_RESERVE and J_WEST on domestic builds, so back
        // leaves sign-up.
        if (fragment is RegisterInputPersonalIdFragment) {
            finish()
            return
        }
        // For SMART_EX, leaving the terms list counts as not agreeing: the activity finishes once
        // the user taps OK. The other types just pop the list.
        if (fragment is RegisterTermsListFragment) {
            when (credentialType) {
                CredentialType.SMART_EX -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.terms_disagree_OR)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            finish()
                        }
                        .show()
                    return
                }
                CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                    dispatchBackPress()
                    return
                }
            }
        }
        // A null confirm tag means this is the first pass. Back then skips the terms list and any
        // fragments between it and the personal ID input. During an edit from the confirm screen
        // the normal pop applies.
        if (fragment is RegisterInputUserInfoFragment &&
            credentialType != CredentialType.SMART_EX &&
            supportFragmentManager.findFragmentByTag(RegisterConfirmFragment::class.java.simpleName) == null) {
            popBackStackExclusive(RegisterInputPersonalIdFragment::class.java.simpleName)
            return
        }

        // The navigator is stepped back for this credential type before the pop, so the server
        // flow and the screen stay in step; if that request fails, no pop happens.
        if (fragment is OnetimePasswordFragment) {
            showProgress()
            navigatorClient.back(credentialType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    dispatchBackPress()
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
            return
        }
        // A card form holding valid input asks for confirmation first, so the entered details are
        // not dropped silently.
        if (isCurrentCardInputVisible()) {
            showBackAgreeDialog()
            return
        }
        dispatchBackPress()
    }

    /**
     * Back handling through handleBackPress applies only while the navigator has a current screen.
     */
    override fun supportsBackPress(): Boolean {
        return navigatorClient.getCurrentScreen() != null
    }

    /**
     * On agreement the navigator leaves credit card or IC card input before the pop; declining
     * does nothing and keeps the input.
     */
    private fun showBackAgreeDialog() {
        val message = getString(R.string.user_info_back_dialog_message)
        showConfirmMessage(
            message,
            {
                // The top fragment is read again when the user answers, not when the dialog
                // opened, so the branch matches what is on screen then.
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                if (fragment is CreditCardInputFragment) {
                    showProgress()
                    navigatorClient.backFromCreditCardInput()
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            dispatchBackPress()
                        }
                        .subscribe({
                            dismissProgress()
                        }, errorHandler)
                } else if (fragment is ICCardInputFragment) {
                    showProgress()
                    navigatorClient.backFromICCardInput()
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            dispatchBackPress()
                        }
                        .subscribe({
                            dismissProgress()
                        }, errorHandler)
                } else {
                    dispatchBackPress()
                }
            },
            {
            }
        )
    }
}
