/*
 * Runs sign-in. It first checks that the required terms are accepted, then shows the login form,
 * or a tutorial on first run, and handles password, biometric and browser-based external ID logins
 * through the navigator client. Each login gets the environment for the chosen service from the
 * app config and points the navigator manager at that base URL and host. It then logs in, saves
 * the account and an encrypted credential for biometric login, and loads the home view models when
 * the result is the menu. handleScreenFlow reads the navigator manager's current screen and opens
 * either the dashboard or a follow-up activity. The route search parameter, the view models, the
 * chosen credential type and the pending external-ID flag are shared state, and the clear methods
 * reset them between attempts.
 */
package jp.co.jalrelin.exreserve.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment

import com.evernote.android.state.State
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.security.KeyPairGenerator

import javax.crypto.Cipher

import jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity
import jp.co.jalrelin.exreserve.activity.terms.TermsActivity
import jp.co.jalrelin.exreserve.activity.terms.UnAgreeForeignActivity
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.databinding.ActivityLoginBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.analytics
import jp.co.jalrelin.exreserve.extension.decryptBiometricAuthString
import jp.co.jalrelin.exreserve.extension.encryptBiometricAuthString
import jp.co.jalrelin.exreserve.extension.generateKeyPair
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.extension.isValueUsedBefore
import jp.co.jalrelin.exreserve.extension.keyAlgorithm
import jp.co.jalrelin.exreserve.extension.openCustomTab
import jp.co.jalrelin.exreserve.fragment.LoginFragment
import jp.co.jalrelin.exreserve.fragment.dialog.BiometricAlertDialogFragment
import jp.co.jalrelin.exreserve.fragment.dialog.BiometricAlertDialogFragment.AlertType
import jp.co.jalrelin.exreserve.fragment.tutorial.NewInstallationTutorialFragment
import jp.co.jalrelin.exreserve.manager.BiometricAlertManager
import jp.co.jalrelin.exreserve.manager.BiometricAuthManager
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UpdateManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.DetailScreenType
import jp.co.jalrelin.exreserve.model.LoginInfo
import jp.co.jalrelin.exreserve.model.LoginUserData
import jp.co.jalrelin.exreserve.model.RouteSearchSiteParameter
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.BaseEnvironment
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdAuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.getCredentialType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.AuthInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.AuthSmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.UnAgreeMemberScreen
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.screen.travelrecommend.TravelRecommendationInputScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailScreen
import jp.co.jalrelin.exreserve.view.BiometricAuth
import jp.co.jalrelin.exreserve.view.BiometricAuthenticationCallback
import jp.co.jalrelin.exreserve.viewmodel.UnAgreeMemberViewModel
import jp.co.jalrelin.exreserve.viewmodel.busycounter.BusyCounterViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.travelrecommend.TravelRecommendationViewModel
import javax.inject.Inject

/**
 * Implements the callbacks of the login fragment, the biometric alert dialog, the tutorial
 * fragment and the biometric prompt, so each of them reports back to this activity.
 */
class LoginActivity : BaseActivity(), LoginFragment.OnLoginListener,
    BiometricAlertDialogFragment.BiometricAlertDialogListener,
    NewInstallationTutorialFragment.NewInstallationTutorialListener,
    BiometricAuthenticationCallback {

    /**
     * Inflated in onCreate; any access before that throws because it is lateinit.
     */
    private lateinit var binding: ActivityLoginBinding
    /**
     * Injected by appComponent.injectLoginActivity in onCreate. Its navigatorManager holds the
     * base URL, the host number, the client and the current screen, and every login flow here
     * rewrites them.
     */
    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var appConfigClient: AppConfigClient

    /**
     * checkVersionAndUpdateDefineIfNeed emits the environment for one service, and every login
     * stream starts from it.
     */
    @Inject
    lateinit var appConfig: AppConfig

    /**
     * Supplies the saved accounts shown by the login form. It also stores the account data and
     * last credential type after each successful login.
     */
    @Inject
    lateinit var userAccountManager: UserAccountManager

    // Home screen view models handed over to the dashboard
    private var menuViewModel: MenuViewModel? = null
    /**
     * May stay null when the dashboard starts. The menu, ad control and push history models, by
     * contrast, are force-unwrapped in startDashBoard, so createHomeViewModel must have filled
     * them first.
     */
    private var reserveListViewModel: ReserveListViewModel? = null
    private var adControlViewModel: AdControlViewModel? = null
    private var pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel? = null

    // Search view models prepared when opened with a route search parameter
    private var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null
    /**
     * Only integrativeLogin fills these, and only for a train time search result that has a route
     * search parameter. clearRouteSearchState and restoreRouteSearchParameter null them again.
     */
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null
    private var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null

    /**
     * Read from BUNDLE_ACTIVATED_USER_ID and prefilled as the email in the login form, except when
     * opened from the route search site. onNewIntent overwrites it with null when the extra is
     * absent.
     */
    private var activatedUserId: String? = null
    /**
     * When true, checkBiometricAuth skips the automatic biometric prompt. onNewIntent can only
     * turn it on; onCreate copies the extra, which may be false, but only on the activated-user
     * path.
     */
    private var biometricAuthDisabled = false

    /**
     * Saved by openCustomTabsLogin so that completeLoginWithExternalId can switch service when the
     * returned account type differs. It is cleared after that use, on back press and on an invalid
     * transition.
     */
    private var baseEnvironment: BaseEnvironment? = null

    @State
    var routeSearchSiteParameter: RouteSearchSiteParameter? = null

    @State
    var waitingForExternalIdLoginCallback: Boolean = false // Custom Tabs経由の外部IDログイン安全復帰用フラグ

    /**
     * Updated by loginWithCredential, openCustomTabsLogin and applyEnvironment. Error screens and
     * the external ID login read it.
     */
    private var credentialType = CredentialType.EXPRESS_RESERVE

    /**
     * The error consumer for every subscribe in this activity. It always dismisses progress first.
     * AppConfigException goes to update/error handling here; anything else goes to the base
     * class's handleThrowable.
     */
    private val loginErrorHandler = Consumer<Throwable> { error ->
        dismissProgress()

        if (error is AppConfigException) {
            handleAppConfigError(error)
            return@Consumer
        }

        handleThrowable(error)
    }

    /**
     * Login without a chosen credential type; the server decides the type.
     */
    override fun onIntegrativeLogin(loginUserData: LoginUserData, phoneAuthNumber: String?) {
        integrativeLogin(loginUserData, phoneAuthNumber)
    }

    /**
     * Biometric success. The cipher unlocked by the prompt decrypts the stored JSON. Nothing
     * happens when the container is not a LoginFragment, when no stored value exists, or when the
     * cipher is null.
     */
    override fun onSucceeded(cipher: Cipher?) {
        (supportFragmentManager.findFragmentById(R.id.container) as? LoginFragment)?.also { loginFragment ->
            BiometricAuthManager.getBiometricAuth(this)?.also { encryptedMap ->
                if (cipher == null) {
                    return
                }

                try {
                    // A decrypt failure or text that is not JSON throws, and the catch below shows
                    // the INVALIDATED alert.
                    val credential: HashMap<String, String> = Gson().fromJson(
                        encryptedMap.decryptBiometricAuthString(cipher),
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )

                    // These keys match the map written in processLogin; "type" holds the enum
                    // ordinal as a string.
                    val userId = credential["id"]
                    val password = credential["password"]
                    val userType = credential["type"]
                    if (userId != null && password != null && userType != null) {
                        // The flag is set before the fragment starts its login, so it is already
                        // set while that login runs.
                        LoginInfo.setBiometricLogin(true)
                        loginFragment.loginWithBiometricCredential(userId, password, userType)
                    } else {
                        showBiometricAlert(AlertType.INVALIDATED)
                    }
                } catch (e: Exception) {
                    showBiometricAlert(AlertType.INVALIDATED)
                }
            }
        }
    }

    /**
     * Sets the delete flag, blanks the stored credential and keeps the use flag on. The delete
     * flag makes checkBiometricAuth return early from then on.
     */
    override fun onBiometricAlertDismissed() {
        BiometricAlertManager.saveFlagDeleteBiometricAuth(true, this)
        BiometricAuthManager.saveBiometricAuth("", this)
        BiometricAuthManager.saveUseBiometricAuthFlag(true, this)
    }

    override fun onDeviceCredentialNotSet() {
        showBiometricAlert(AlertType.CAN_USE_AFTER_CONFIGURATION)
    }

    override fun onBiometricNotEnrolled() {
        showBiometricAlert(AlertType.CAN_USE_AFTER_CONFIGURATION)
    }

    override fun onKeyInvalidated() {
        showBiometricAlert(AlertType.INVALIDATED)
    }

    /**
     * Blanking the stored credential means the next onResume finds it empty and does not prompt
     * again.
     */
    override fun onAuthenticationError() {
        BiometricAuthManager.saveBiometricAuth("", this)
    }

    /**
     * Same storage changes as a dismissed alert, then opens the system security settings.
     */
    override fun onBiometricAlertOpenSettings() {
        BiometricAlertManager.saveFlagDeleteBiometricAuth(true, this)
        BiometricAuthManager.saveBiometricAuth("", this)
        BiometricAuthManager.saveUseBiometricAuthFlag(true, this)
        openSecuritySettings()
    }

    /**
     * Clears the delete flag, blanks the stored credential and turns the use flag off. With the
     * flag off, checkBiometricAuth does not prompt.
     */
    override fun onBiometricAlertDisabled() {
        BiometricAlertManager.saveFlagDeleteBiometricAuth(false, this)
        BiometricAuthManager.saveBiometricAuth("", this)
        BiometricAuthManager.saveUseBiometricAuthFlag(false, this)
    }

    override fun onAuthenticationFailed() {
        BiometricAuthManager.saveBiometricAuth("", this)
    }

    override fun onPasswordReminder(credentialType: CredentialType) {
        startPasswordReminder(credentialType)
    }

    // 登録前の画面は履歴削ってまっさらにする
    override fun onRegisterUser(credentialType: CredentialType, routeSearchKey: String?) {
        clearViewModels()
        // routeSearchKey is used only for SMART_EX. That registration first switches the navigator
        // to the SMART_EX environment; the other types open registration directly with isUpdate
        // false.
        when (credentialType) {
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                startRegisterUserActivity(credentialType, false)
            }
            CredentialType.SMART_EX -> {
                startSigningUpForSmartEx(false, routeSearchKey)
            }
        }
    }

    override fun onIdReminder(credentialType: CredentialType) {
        // J_WEST opens a DetailActivity screen rather than the ID reminder activity.
        when (credentialType) {
            CredentialType.EXPRESS_RESERVE, CredentialType.SMART_EX -> startIdReminder(credentialType)
            CredentialType.J_WEST -> startActivity(
                DetailActivity.createIntent(
                    this,
                    DetailScreenType.IDReminderJWest
                )
            )
        }
    }

    override fun onSmartExFaq() {
        openCustomTab("https://help.example/faq/show/1150?site_domain=app")
    }

    override fun onLogin(
        credentialType: CredentialType,
        loginUserData: LoginUserData,
        phoneAuthNumber: String?
    ) {
        loginWithCredential(credentialType, loginUserData, phoneAuthNumber)
    }

    /**
     * The login happens in a browser tab. The result comes back through onNewIntent as the
     * BUNDLE_EXTERNAL_ID_AUTH_RESPONSE extra.
     */
    override fun onExternalIdLogin(credentialType: CredentialType, routeSearchKey: String?) {
        openCustomTabsLogin(credentialType, routeSearchKey)
    }

    /**
     * Read access to the pending external-ID flag.
     */
    fun isWaitingForExternalIdLogin(): Boolean = this.waitingForExternalIdLoginCallback

    /**
     * If an external-ID login is still pending when the login screen shows,
     * handleInvalidTransition drops it and shows a toast.
     */
    override fun onLoginScreenShown() {
        handleInvalidTransition()
    }

    /**
     * Handles an intent delivered to the running instance. The external ID response is handled
     * before the terms checks, so that login starts even when a terms screen is opened afterwards.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Resets the analytics user identity on every new intent, as onCreate does, except in OR
        // mode.
        if (!isOrMode()) {
            analytics().setUserId(null)
            analytics().setUserProperty("exid", null)
        }
        var response: ExternalIdAuthApiResponse? = null
        // The one-time extras are read only when isValueUsedBefore reports false for this intent.
        if (!intent.isValueUsedBefore()) {
            restoreRouteSearchParameter(intent)
            val responseExIDAPI = IntentCompat.getParcelableExtra(
                intent,
                "BUNDLE_EXTERNAL_ID_AUTH_RESPONSE",
                ExternalIdAuthApiResponse::class.java
            )
            response = responseExIDAPI

            responseExIDAPI?.also {
                completeLoginWithExternalId(it)
            }

            this.activatedUserId = intent.getStringExtra("BUNDLE_ACTIVATED_USER_ID")
        }

        // The activated-user path needs the local app terms. With request code 1, result 1
        // continues and result 2 finishes the activity.
        if (intent.getBooleanExtra("BUNDLE_FROM_ACTIVATED", false)) {
            if (!Terms.isLocalAppTermsAccepted(this)) {
                startActivityForResult(TermsActivity.newInstance(this), 1)
                return
            }
        }

        // A foreign build without accepted club-off terms shows the foreign terms, unless the
        // intent comes from the ID reminder.
        if (Binary.isForeign() &&
            !Terms.isLocalClubOffTermsAccepted(this) &&
            !intent.getBooleanExtra("BUNDLE_FROM_ID_REMINDER", false)
        ) {
            startActivityForResult(
                ForeignTermsActivity.newInstance(this),
                1
            )
            return
        }

        // A foreign build opened from about-this-app shows a fresh login fragment.
        if (Binary.isForeign() &&
            intent.getBooleanExtra("BUNDLE_FROM_ABOUT_THIS_APP", false)
        ) {
            showLoginFragment()
        }

        // Intents without the launcher category rebuild the login fragment, if one is shown, so it
        // picks up the new activated user ID and route search state.
        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            reloadLoginFragmentIfShown()
        }

        // Without an external ID response, the view models and the navigator's screen history are
        // dropped.
        if (response == null) {
            clearViewModels()
        }

        // This only ever sets the flag to true; an absent or false extra leaves it as it was.
        if (intent.getBooleanExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", false)) {
            biometricAuthDisabled = intent.getBooleanExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", false)
        }

        // Runs last, after all the state above has been updated.
        intent.getStringExtra("BUNDLE_EXTERNAL_SITE_LINK_URL")?.also {
            openCustomTab(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before anything here reads the injected fields.
        appComponent.injectLoginActivity(this)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, null)

        if (!isOrMode()) {
            analytics().setUserId(null)
            analytics().setUserProperty("exid", null)
        }

        // Runs only on fresh creation. On recreation the fragment manager restores the shown
        // fragment and @State restores the annotated fields.
        if (savedInstanceState == null) {
            intent?.also {
                // Both extras are needed; a value of the wrong type makes the cast throw.
                if (it.hasExtra(NavigatorError::class.java.simpleName) && it.hasExtra(CredentialType::class.java.simpleName)) {
                    val navigatorError = it.getSerializableExtra(
                        NavigatorError::class.java.simpleName
                    ) as NavigatorError

                    val userType = it.getSerializableExtra(
                        CredentialType::class.java.simpleName
                    ) as CredentialType

                    showNavigatorError(userType, navigatorError)
                }

                if (!it.isValueUsedBefore()) {
                    restoreRouteSearchParameter(it)
                    activatedUserId = intent.getStringExtra("BUNDLE_ACTIVATED_USER_ID")

                    // Here the disabled flag is read only for the activated-user path. Example:
                    // newInstanceForActivatedUser puts true, so the automatic prompt is skipped.
                    if (intent.getBooleanExtra("BUNDLE_FROM_ACTIVATED", false)) {
                        biometricAuthDisabled = intent.getBooleanExtra(
                            "BUNDLE_IS_DISABLED_BIOMETRIC_AUTH",
                            false
                        )
                    }
                }
            }

            // Either shows the login form and fetches the config, or opens a terms activity with
            // request code 1.
            checkTermsAndProceed()

            // Android 13(Tpi)対応
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Asks only when the permission is not granted and no rationale is needed. Request
                // code 0 here is a permission request, separate from the activity request codes.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // ユーザが以前にリクエストをキャンセルしていない場合
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        requestPermissions(
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            0
                        )
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up button behaves like the back button.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The automatic biometric prompt is tried each time the activity resumes with the login
        // form on screen.
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is LoginFragment -> checkBiometricAuth()
            else -> {}
        }
    }

    /**
     * Request code 0 (registration, reminders, busy counter) refreshes the form. Code 1 is a terms
     * result: for example, result 1 on a domestic build goes to the tutorial check, and result 2
     * finishes. Code 2 (follow-up screens after login) refreshes the form and clears its input.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> refreshLoginFragmentOnResult()
            1 -> when (resultCode) {
                1 -> if (Binary.isForeign()) {
                    showLoginFragment()
                } else {
                    checkUpdateAndTutorial()
                }
                2 -> finish()
            }
            2 -> {
                refreshLoginFragmentOnResult()
                refreshLoginFragmentOnRetry()
            }
            else -> {}
        }
    }

    override fun onTutorialFinished() = showLoginFragment()

    /**
     * The base class reads this property, so its streams use the same handler.
     */
    override val errorHandler: Consumer<Throwable> get() = loginErrorHandler

    /**
     * A network error shows an alert and a sorry or un-agree error opens the error activity
     * directly. Any other error first loads the navigator's error screen and then picks a route.
     */
    override fun onNavigatorError(error: NavigatorError) {
        refreshLoginFragmentOnResult()
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }

        if (error.type == NavigatorErrorType.SORRY_ERROR || error.type == NavigatorErrorType.UN_AGREE_EXIC_ERROR) {
            dismissProgress()
            showNavigatorError(credentialType, error)
            return
        }

        navigatorClient.errorScreen().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    dismissProgress()
                    when {
                        // Expired card, reservation limit and warning go to the dashboard with a
                        // reason. That needs the home view models, which startDashBoard
                        // force-unwraps.
                        error.isCreditCardExpired() -> {
                            startDashBoard(ExtraErrorType.CREDIT_CARD_EXPIRED)
                        }
                        error.isReservationLimit() -> {
                            startDashBoard(ExtraErrorType.RESERVATION_LIMIT)
                        }
                        error.isWarning() -> {
                            startDashBoard(ExtraErrorType.NONE)
                        }
                        error.type == NavigatorErrorType.ALERT_ERROR -> {
                            clearViewModels()
                            showErrorMessage(this.credentialType, error)
                        }
                        else -> {
                            clearViewModels()
                            showNavigatorError(credentialType, error)
                        }
                    }
                },
                {
                    dismissProgress()
                    clearViewModels()
                    it.printStackTrace()
                    showNavigatorError(
                        credentialType,
                        NavigatorError.createSystemError(null)
                    )
                })
    }

    /**
     * Maps a credential type to a screen name. SMART_EX uses a separate name in OR mode.
     */
    private fun getScreenName(credentialType: CredentialType): String {
        return when (credentialType) {
            CredentialType.EXPRESS_RESERVE -> "ex_login"
            CredentialType.J_WEST -> "ex_jwest_login"
            CredentialType.SMART_EX -> {
                if (isOrMode()) {
                    "or_smart_login"
                } else {
                    "smart_login"
                }
            }
        }
    }

    private fun startOnetimeAuthentication(screen: AuthInputOnetimeScreen) {
        showProgress()
        // The SMS variant is requested when the screen is an AuthSmsAuthenticationScreen. The
        // emitted screen is cast to AuthInputOnetimeScreen and opened with request code 2.
        navigatorClient.requestOnetimePassword(screen is AuthSmsAuthenticationScreen)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { openOnetimePassword(it as AuthInputOnetimeScreen) }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * The account's credential type is known only after the server answers. The environment is
     * therefore captured in a callback that navigatorClient.integrativeLogin calls with the
     * resolved type, applying the matching service URL and host.
     */
    private fun integrativeLogin(data: LoginUserData, phoneAuthNumber: String?) {
        showProgress()
        // A var so that doOnNext can set it before flatMap reads it. For the same emission
        // doOnNext runs first, so the !! in processLogin holds.
        var loadingCallback: ((CredentialType) -> Unit)? = null

        appConfig.checkVersionAndUpdateDefineIfNeed(Service.EXPRESS)
            .doOnNext { environment ->
                // The service environment is applied once the account's credential type is known
                loadingCallback = { type -> applyEnvironment(environment, type, phoneAuthNumber) }
            }
            .flatMap {
                processLogin(
                    type = null,
                    data = data,
                    isAutomatic = true,
                    loadingCallback = loadingCallback
                )
            }
            .flatMap<Screen> { screen ->
                val homeMenuViewModel = menuViewModel
                // Route search state is dropped unless a menu view model exists and reports route
                // search as available. menuViewModel is set only when the login lands on the menu.
                if (homeMenuViewModel == null || !homeMenuViewModel.isRouteSearchAvailable()) {
                    clearRouteSearchState()
                }
                val parameter = routeSearchSiteParameter
                // For a train time search result with a parameter, the train number search screen
                // is fetched. The three search view models are built in the current language, and
                // the parameter is applied to the time search model.
                if (screen is TrainTimeSearchScreen && parameter != null) {
                    navigatorClient.toTrainNumberSearch()
                        .doOnNext { trainNumberScreen ->
                            val language = LocalizeLanguageManager.getCurrentLanguage()
                            trainTimeSearchViewModel = TrainTimeSearchViewModel(this, screen, language)
                            trainNumberSearchViewModel =
                                TrainNumberSearchViewModel(this, trainNumberScreen, language)
                            trainNonReservedSeatSearchViewModel =
                                TrainNonReservedSeatSearchViewModel(this, screen, language)
                            parameter.applyTo(trainTimeSearchViewModel)
                        }
                } else {
                    Observable.just(screen)
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // handleScreenFlow reads the navigator manager's current screen, not the emitted
                // one. Route search state is cleared only after the dashboard intent has been
                // built from it.
                handleScreenFlow(ExtraErrorType.NONE)
                clearRouteSearchState()
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Login with an explicit type. credentialType is stored before the request, so error screens
     * refer to this type.
     */
    private fun loginWithCredential(
        credentialType: CredentialType,
        data: LoginUserData,
        routeSearchKey: String?
    ) {
        showProgress()
        val service = if (credentialType == CredentialType.SMART_EX) {
            Service.SMART_EX
        } else {
            Service.EXPRESS
        }
        this.credentialType = credentialType

        // Points the navigator at this service's base URL and host and reloads the client. It runs
        // in doOnNext, before processLogin sends the login request.
        val loginWithCredentialType: (BaseEnvironment) -> Unit = {
            navigatorClient.navigatorManager.setBaseUrl(it.environmentType.getBaseURL(service))
            navigatorClient.navigatorManager.setHostNumber(it.hostNumber)
            navigatorClient.navigatorManager.reloadClient()
        }

        appConfig.checkVersionAndUpdateDefineIfNeed(service)
            .doOnNext(loginWithCredentialType)
            .flatMap {
                processLogin(
                    type = credentialType,
                    data = data
                )
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { handleScreenFlow(ExtraErrorType.NONE) }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Same environment switch as loginWithCredential, but it also keeps the environment for the
     * callback, builds the external login URI and opens it in a Custom Tab.
     */
    private fun openCustomTabsLogin(credentialType: CredentialType, routeSearchKey: String?) {
        clearViewModels()
        showProgress()
        val service = if (credentialType == CredentialType.SMART_EX) {
            Service.SMART_EX
        } else {
            Service.EXPRESS
        }
        this.credentialType = credentialType

        val openCustomTabLoginWithCredentialType: (BaseEnvironment) -> Unit = {
            navigatorClient.navigatorManager.setBaseUrl(it.environmentType.getBaseURL(service))
            navigatorClient.navigatorManager.setHostNumber(it.hostNumber)
            navigatorClient.navigatorManager.reloadClient()
            baseEnvironment = it
        }

        appConfig.checkVersionAndUpdateDefineIfNeed(service)
            .doOnNext(openCustomTabLoginWithCredentialType)
            .flatMap {
                navigatorClient.createExternalIdLoginUri(credentialType)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                clearRouteSearchState()

                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(this, it)

                // Set after the tab is launched. completeLoginWithExternalId clears it when the
                // callback intent arrives.
                waitingForExternalIdLoginCallback = true
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * With isAutomatic, the type comes back from integrativeLogin as a pair of type and screen;
     * without it, type must be non-null. Both paths save the account. Then the device token is
     * registered, the credential is stored for biometric login and the home view models are built.
     */
    private fun processLogin(
        type: CredentialType?,
        data: LoginUserData,
        isAutomatic: Boolean = false,
        loadingCallback: ((CredentialType) -> Unit)? = null
    ): Observable<Screen> {
        LocalizeLanguageManager.getCurrentLanguage()

        // Set in the doOnNext of either branch, which runs before the doOnNext below that reads
        // it.
        var savedType: CredentialType? = null
        val loginObservable: Observable<Screen> = if (isAutomatic) {
            // sessionId is sent only when a route search parameter exists.
            val routeSearchKey = routeSearchSiteParameter?.sessionId ?: ""

            navigatorClient.integrativeLogin(
                isOrMode(),
                data.id,
                data.password,
                routeSearchKey,
                loadingCallback!!
            )
                .doOnNext { (loggedInType, _) ->
                    savedType = loggedInType
                    registerUserAccount(loggedInType, data)
                }
                .flatMap { Observable.just(it.second) }
        } else {
            navigatorClient.login(
                isOrMode(),
                type!!,
                data.id,
                data.password
            )
                .doOnNext {
                    savedType = type
                    registerUserAccount(type, data)
                }
        }
        return loginObservable.doOnNext {
            if (!isOrMode()) {
                registerDeviceToken()
            }
            // Keep the credentials encrypted with a keystore key for biometric login
            var cocoroEncyptedData = ""
            try {
                val keyPairGenerator =
                    KeyPairGenerator.getInstance(
                        keyAlgorithm(),
                        "AndroidKeyStore"
                    )
                keyPairGenerator.generateKeyPair(this)
                // If this is null the exception is caught below, and the initial value is saved.
                val savedCredentialType = savedType!!
                val map: HashMap<String, String> = hashMapOf(
                    Pair("type", savedCredentialType.ordinal.toString()),
                    Pair("id", data.id),
                    Pair("password", data.password)
                )
                val authInfoToJsonString = Gson().toJson(map)
                cocoroEncyptedData = authInfoToJsonString.encryptBiometricAuthString()
            } catch (e: Exception) {
            } finally {
                // Runs on success and on failure, so the previously stored credential is always
                // replaced.
                BiometricAuthManager.saveBiometricAuth(cocoroEncyptedData, this@LoginActivity)
            }
        }.flatMap { createHomeViewModel(it) }
    }

    /**
     * Builds the form from saved accounts and the biometric use flag. The prefill is blank for
     * route search; otherwise it is activatedUserId, which may be null.
     */
    private fun showLoginFragment() {
        val loginInfo = userAccountManager.getAccounts()
        val isUseTouchID = BiometricAuthManager.getUseBiometricAuthFlag(this)

        val isFromRouteSearchSite = routeSearchSiteParameter != null
        val emailAddress = if (isFromRouteSearchSite) {
            ""
        } else {
            activatedUserId
        }
        showFragment(
            LoginFragment.newInstance(
                isUseTouchID,
                loginInfo,
                emailAddress,
                isFromRouteSearchSite
            )
        )
    }

    private fun showFragment(fragment: Fragment) =
        replaceFragment(R.id.container, fragment, false)

    /**
     * A foreign build needs both the foreign app terms and the club-off terms; a domestic build
     * needs the local app terms. Otherwise a terms activity opens with request code 1 and
     * onActivityResult continues.
     */
    private fun checkTermsAndProceed() {
        when (Binary.isForeign()) {
            true -> when (Terms.isForeignAppTermsAccepted(this) && Terms.isLocalClubOffTermsAccepted(
                this
            )) {
                true -> {
                    showLoginFragment()
                    fetchAppConfig()
                }
                else -> startActivityForResult(
                    ForeignTermsActivity.newInstance(this),
                    1
                )
            }
            false -> when (Terms.isLocalAppTermsAccepted(this)) {
                true -> {
                    showLoginFragment()
                    fetchAppConfig()
                }
                else -> startActivityForResult(
                    TermsActivity.newInstance(this),
                    1
                )
            }
        }
    }

    /**
     * The emitted config is not used here. Its errors, such as an updatable version, reach
     * handleAppConfigError through errorHandler.
     */
    private fun fetchAppConfig() {
        showProgress()
        appConfigClient.requestAppConfig()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Like refreshLoginFragmentOnResult, this does nothing when the container does not hold a
     * LoginFragment.
     */
    private fun refreshLoginFragmentOnRetry() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        (fragment as? LoginFragment)?.also { it.clearInput() }
    }

    private fun refreshLoginFragmentOnResult() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        (fragment as? LoginFragment)?.also { it.refreshView() }
    }

    private fun showBiometricAlert(type: AlertType) {
        // The keyboard is hidden before the dialog is shown.
        hideKeyboard()
        BiometricAlertDialogFragment
            .newInstance(type)
            .also { it.showDialog(supportFragmentManager) }
    }

    private fun checkBiometricAuth() {
        // No prompt in OR mode, when disabled by intent, or after the stored credential was marked
        // deleted.
        if (isOrMode() || biometricAuthDisabled || BiometricAlertManager.getFlagDeleteBiometricAuth(this)) {
            return
        }

        BiometricAuthManager.getBiometricAuth(this)?.also {
            // An absent or empty stored credential, or the use flag off, also skips the prompt.
            if (it.isEmpty() || !BiometricAuthManager.getUseBiometricAuthFlag(this)) {
                return
            }
            hideKeyboard()
            startBiometricAuth()
        }
    }

    private fun checkUpdateAndTutorial() {
        // The flag is saved before the tutorial shows, so it appears only once; onTutorialFinished
        // then shows the login form.
        when (UpdateManager.isNewInstallationTutorialShown(this)) {
            true -> showLoginFragment()
            else -> {
                UpdateManager.setNewInstallationTutorialShown(this, true)
                showFragment(NewInstallationTutorialFragment.newInstance())
            }
        }
    }

    private fun showNavigatorError(
        credentialType: CredentialType,
        navigatorError: NavigatorError
    ) {
        // The form is reset before the error activity opens with returnWithFinish set.
        refreshLoginFragmentOnResult()
        val intent =
            ErrorActivity.createIntentWithNavigatorError(this, credentialType, navigatorError, returnWithFinish = true)
        startActivity(intent)
    }

    private fun startRegisterUserActivity(credentialType: CredentialType, isUpdate: Boolean) {
        val intent = RegisterUserActivity.createIntent(
            this,
            credentialType,
            isUpdate
        )
        // Request code 0, so returning refreshes the form. Route search state is cleared once
        // registration starts.
        startActivityForResult(intent, 0)
        clearRouteSearchState()
    }

    private fun startSigningUpForSmartEx(isUpdate: Boolean, routeSearchKey: String?) {
        showProgress()
        // SMART_EX registration needs the navigator on the SMART_EX environment. If another kind
        // of screen comes back, the cast throws and the error goes to errorHandler.
        appConfig.checkVersionAndUpdateDefineIfNeed(Service.SMART_EX)
            .doOnNext {
                navigatorClient.navigatorManager.setBaseUrl(it.environmentType.getBaseURL(Service.SMART_EX))
                navigatorClient.navigatorManager.setHostNumber(it.hostNumber)
                navigatorClient.navigatorManager.reloadClient()
            }
            .flatMap { navigatorClient.startSmartExRegistration() }
            .map { it as RegisterUserInformationScreen }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { startRegisterUserActivity(CredentialType.SMART_EX, isUpdate) }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    private fun startPasswordReminder(credentialType: CredentialType) {
        clearViewModels()
        val intent = PasswordReminderActivity.createIntent(this, credentialType)
        startActivityForResult(intent, 0)
        clearRouteSearchState()
    }

    private fun startIdReminder(credentialType: CredentialType) {
        clearViewModels()
        val intent = IDReminderActivity.newInstance(this, credentialType)
        startActivityForResult(intent, 0)
        clearRouteSearchState()
    }

    private fun registerUserAccount(credentialType: CredentialType, data: LoginUserData) {
        userAccountManager.saveLoginUserData(credentialType, data)
    }

    private fun registerDeviceToken() {
        // The token is fetched only when none is stored. The request is asynchronous and not
        // awaited; an unsuccessful task stores nothing.
        if (DeviceTokenManager.hasDeviceToken(this)) {
            return
        }

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    DeviceTokenManager.setDeviceToken(this@LoginActivity, task.result as String)
                }
            }
    }

    private fun startUnAgreeMember(screen: UnAgreeMemberScreen) {
        // A foreign build opens its own un-agree screen; otherwise the terms activity opens in
        // un-agree mode. Both use request code 2.
        if (Binary.isForeign()) {
            startActivityForResult(
                UnAgreeForeignActivity.createIntent(this),
                2
            )
            return
        }
        val viewModel = UnAgreeMemberViewModel(screen)
        val intent = TermsActivity.createUnAgreeIntent(this, viewModel)
        startActivityForResult(intent, 2)
    }

    /**
     * memberId and mailAddress must be non-null here, or this throws.
     */
    private fun startUnReachMail(screen: UnReachMailScreen, credentialType: CredentialType) {
        val viewModel = UnReachMailViewModel(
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
        val intent = UnReachMailActivity.createIntent(this, viewModel)
        startActivityForResult(intent, 2)
    }

    private fun startTravelRecommendation(screen: TravelRecommendationInputScreen) {
        val viewModel = TravelRecommendationViewModel(screen)
        val intent = TravelRecommendationActivity.createIntent(this, viewModel)
        startActivityForResult(intent, 2)
    }

    private fun startBusyCounter(screen: BusyCounterScreen) {
        val viewModel = BusyCounterViewModel(screen)
        val intent = BusyCounterActivity.createIntent(this, viewModel)
        startActivityForResult(intent, 0)
    }

    private fun openOnetimePassword(navigatorScreen: AuthInputOnetimeScreen) {
        val viewModel = OneTimePasswordViewModel(navigatorScreen)
        val intent = OnetimePasswordForLoginActivity.createIntent(this, viewModel)
        startActivityForResult(intent, 2)
    }

    private fun startDashBoard(
        reason: ExtraErrorType,
        withRouteSearch: Boolean = false
    ) {
        // withRouteSearch adds the three search view models. menuViewModel, adControlViewModel and
        // pushNotificationHistoryInfoViewModel must be non-null in both branches or this throws.
        val intent = if (withRouteSearch) {
            DashBoardActivity.createAfterLoginIntent(
                this,
                menuViewModel!!,
                reserveListViewModel,
                adControlViewModel!!,
                pushNotificationHistoryInfoViewModel!!,
                trainTimeSearchViewModel,
                trainNumberSearchViewModel,
                trainNonReservedSeatSearchViewModel,
                reason
            )
        } else {
            DashBoardActivity.createAfterLoginIntent(
                this,
                menuViewModel!!,
                reserveListViewModel,
                adControlViewModel!!,
                pushNotificationHistoryInfoViewModel!!,
                extraErrorType = reason
            )
        }
        startActivity(intent)
    }

    private fun handleScreenFlow(reason: ExtraErrorType) {
        // A TrainNumberSearchScreen, for example, opens the dashboard with the search models. An
        // unrecognised screen throws inside the caller's doOnNext, so the stream's errorHandler
        // receives it.
        when (val screen = navigatorClient.navigatorManager.currentScreen) {
            is MenuScreen, is TrainTimeSearchScreen -> startDashBoard(reason)
            is TrainNumberSearchScreen -> startDashBoard(reason, true)
            is UnReachMailScreen -> startUnReachMail(screen, userAccountManager.credentialType)
            is BusyCounterScreen -> startBusyCounter(screen)
            is UnAgreeMemberScreen -> startUnAgreeMember(screen)
            is TravelRecommendationInputScreen -> startTravelRecommendation(screen)
            is AuthInputOnetimeScreen -> startOnetimeAuthentication(screen)
            else -> throw UnknownScreenFlowException()
        }
    }

    private fun handleAppConfigError(error: AppConfigException) {
        // An updatable version resets the form and offers an update; any other config error opens
        // the error activity. The view models are cleared either way.
        when (error.errorType) {
            AppConfigErrorType.UPDATABLE_VERSION -> {
                refreshLoginFragmentOnResult()
                showLoginUpdateDialog()
            }
            else -> showAppConfigError(error)
        }

        clearViewModels()
    }

    private fun showAppConfigError(appConfigException: AppConfigException) {
        refreshLoginFragmentOnResult()
        val intent = ErrorActivity.createIntent(this, appConfigException, returnWithFinish = true)
        startActivity(intent)
    }

    private fun openSecuritySettings() {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_SECURITY_SETTINGS
        startActivity(intent)
    }

    private fun startBiometricAuth() {
        BiometricAuth(this).authenticate()
    }

    /**
     * Drops the menu, reserve list, push history and search view models and clears the navigator's
     * screen history. The route search parameter is kept.
     */
    private fun clearViewModels() {
        this.menuViewModel = null
        this.reserveListViewModel = null
        this.pushNotificationHistoryInfoViewModel = null
        this.trainTimeSearchViewModel = null
        this.trainNumberSearchViewModel = null
        this.trainNonReservedSeatSearchViewModel = null

        navigatorClient.navigatorManager.clearScreenHistory()
    }

    /**
     * Also drops the parameter, so later logins do not send its session ID again.
     */
    private fun clearRouteSearchState() {
        this.trainTimeSearchViewModel = null
        this.trainNumberSearchViewModel = null
        this.trainNonReservedSeatSearchViewModel = null
        this.routeSearchSiteParameter = null
    }

    /**
     * Does nothing unless an external-ID login is pending.
     */
    private fun handleInvalidTransition() {
        if (waitingForExternalIdLoginCallback) {
            waitingForExternalIdLoginCallback = false
            baseEnvironment = null
            Toast.makeText(
                this,
                getString(R.string.invalid_transition_text),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun restoreRouteSearchParameter(intent: Intent) {
        // An absent extra or one of another type gives null, and then the search view models are
        // dropped too.
        routeSearchSiteParameter =
            intent.getSerializableExtra("BUNDLE_ROUTE_SEARCH_PARAMETER") as? RouteSearchSiteParameter
        if (routeSearchSiteParameter == null) {
            trainTimeSearchViewModel = null
            trainNumberSearchViewModel = null
            trainNonReservedSeatSearchViewModel = null
        }
    }

    private fun reloadLoginFragmentIfShown() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is LoginFragment) {
            showLoginFragment()
        }
    }

    /**
     * The pending flag is cleared first. The account type comes from the response, and a missing
     * value throws into errorHandler. The login, home view models and screen flow then follow the
     * usual path.
     */
    private fun completeLoginWithExternalId(externalIdAuthApiResponse: ExternalIdAuthApiResponse) {
        waitingForExternalIdLoginCallback = false
        showProgress()

        val loadExternalIdScreen: (ExternalIdAuthApiResponse) -> Observable<Screen> = {
            val userType =
                externalIdAuthApiResponse.authResultInfo?.userData?.let { userData -> getCredentialType(userData) }
                    ?: throw IllegalArgumentException("userType is null")
            if (credentialType != userType) {
                // When the returned type differs, the kept environment is applied for that type,
                // which also updates credentialType. baseEnvironment is not @State, so after
                // recreation it is null and the switch is skipped.
                baseEnvironment?.also { environment ->
                    applyEnvironment(environment, userType)
                }
            }
            baseEnvironment = null
            navigatorClient.loginWithExternalId(credentialType, externalIdAuthApiResponse)
        }

        val createHomeScreen: (Screen) -> Observable<Screen> = { createHomeViewModel(it) }
        // Runs only after the external ID login has emitted a screen: it records the last
        // credential type, marks the login successful and registers the device token outside OR
        // mode.
        val setupSuccess: (Screen) -> Unit = {
            userAccountManager.setLastLoginCredentialType(credentialType)
            LoginInfo.setLoginSuccessful(true)

            if (!isOrMode()) {
                registerDeviceToken()
            }
        }
        val clearError: (Screen) -> Unit = {
            clearRouteSearchState()
            handleScreenFlow(ExtraErrorType.NONE)
        }
        val onCompleted: (Screen) -> Unit = { dismissProgress() }

        Observable.just(externalIdAuthApiResponse)
            .flatMap(loadExternalIdScreen)
            .doOnNext(setupSuccess)
            .flatMap(createHomeScreen)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(clearError)
            .subscribe(onCompleted, errorHandler)
    }

    /**
     * No config for the service throws SORRY_ERROR, and an unavailable service or missing
     * environment throws INVALID_VERSION. Both go to handleAppConfigError through errorHandler.
     * credentialType changes only once these checks pass.
     */
    private fun applyEnvironment(
        appServiceEnvironment: BaseEnvironment,
        targetCredentialType: CredentialType,
        key: String? = null
    ) {
        val service = if (targetCredentialType == CredentialType.SMART_EX) {
            Service.SMART_EX
        } else {
            Service.EXPRESS
        }
        val serviceConfig = appServiceEnvironment.versionConfig.getApplicableServiceConfig(service)
            ?: throw AppConfigException(
                AppConfigErrorType.SORRY_ERROR
            )

        if (!serviceConfig.isAvailable()) {
            throw AppConfigException(AppConfigErrorType.INVALID_VERSION)
        }

        val environment =
            serviceConfig.environment ?: throw AppConfigException(
                AppConfigErrorType.INVALID_VERSION
            )
        credentialType = targetCredentialType

        navigatorClient.navigatorManager.setBaseUrl(
            environment.environmentType!!.getBaseURL(service)
        )

        navigatorClient.navigatorManager.setHostNumber(environment.hostNumber)
        navigatorClient.navigatorManager.reloadClient()
    }

    // After a login that lands on the menu, walks through the home screens and keeps their view models
    private fun createHomeViewModel(screen: Screen): Observable<Screen> = Observable.just(screen)
        .groupBy { it is MenuScreen }
        .flatMap<Screen> { groupedObservable ->
            when (groupedObservable.key) {
                // For a menu, this loads in order the reservation list, menu, ad control info and
                // push history, keeping a view model for each. The stream then emits the train
                // search screen instead of the menu.
                true -> {
                    groupedObservable.flatMap { navigatorClient.getReservationListScreen() }
                        .doOnNext { this.reserveListViewModel = ReserveListViewModel(it) }
                        .flatMap { navigatorClient.menuScreenObservable() }
                        .doOnNext { this.menuViewModel = MenuViewModel(it) }
                        .flatMap { navigatorClient.adControlInfo() }
                        .doOnNext { this.adControlViewModel = AdControlViewModel(it) }
                        .flatMap { navigatorClient.getPushNotificationHistoryInfo() }
                        .doOnNext { this.pushNotificationHistoryInfoViewModel = PushNotificationHistoryInfoViewModel(it) }
                        .flatMap { navigatorClient.trainSearchScreen() }
                }
                else -> {
                    // Any other screen passes through unchanged, after the route search state is
                    // dropped.
                    clearRouteSearchState()
                    groupedObservable.hide()
                }
            }
        }

    /**
     * Going back also abandons route search state and any pending external-ID login.
     */
    override fun handleBackPress() {
        this.dispatchBackPress()
        clearRouteSearchState()
        this.waitingForExternalIdLoginCallback = false
        this.baseEnvironment = null
    }

    /**
     * Every factory except newInstanceForExternalSiteLink sets the biometric-disabled extra
     * explicitly. onCreate and onNewIntent read these extras by the same keys.
     */
    companion object {
        fun createIntent(
            context: Context,
            isDisabledBiometricAuth: Boolean = false,
            isFromAboutThisApp: Boolean = false
        ) = Intent(context, LoginActivity::class.java).apply {
            putExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", isDisabledBiometricAuth)
            putExtra("BUNDLE_FROM_ABOUT_THIS_APP", isFromAboutThisApp)
        }

        fun newInstanceForExternalIdLogin(
            context: Context,
            apiResponse: ExternalIdAuthApiResponse
        ) = Intent(context, LoginActivity::class.java).apply {
            putExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", false)
            // Stored as a Parcelable because onNewIntent reads it back with
            // IntentCompat.getParcelableExtra.
            putExtra("BUNDLE_EXTERNAL_ID_AUTH_RESPONSE", apiResponse as android.os.Parcelable)
        }

        fun newInstanceForExternalSiteLink(
            context: Context,
            url: String?
        ) = Intent(context, LoginActivity::class.java).apply {
            putExtra("BUNDLE_EXTERNAL_SITE_LINK_URL", url)
        }

        fun newInstanceForIdReminder(context: Context, isDisabledBiometricAuth: Boolean) =
            Intent(context, LoginActivity::class.java).apply {
                putExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", isDisabledBiometricAuth)
                putExtra("BUNDLE_FROM_ID_REMINDER", true)
            }

        fun newInstanceForRouteSearch(
            context: Context, parameter: RouteSearchSiteParameter?
        ) = Intent(context, LoginActivity::class.java).apply {
            putExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", false)
            putExtra("BUNDLE_ROUTE_SEARCH_PARAMETER", parameter)
        }

        fun newInstanceForActivatedUser(context: Context, activatedUserId: String) =
            Intent(context, LoginActivity::class.java).apply {
                // Disables the automatic prompt and marks the activated-user path, which requires
                // the local terms and prefills this ID.
                putExtra("BUNDLE_IS_DISABLED_BIOMETRIC_AUTH", true)
                putExtra("BUNDLE_FROM_ACTIVATED", true)
                putExtra("BUNDLE_ACTIVATED_USER_ID", activatedUserId)
            }
    }
}
