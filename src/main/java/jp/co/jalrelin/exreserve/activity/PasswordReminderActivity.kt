/*
 * Runs the forgotten-password flow: a notice screen, an input form chosen by credential type, a
 * one-time code step, and then the new password. Each step hands off to the next through fragment
 * listener callbacks. Every server call goes through navigatorClient on an Rx chain, with the same
 * progress and error handling. The credential type is read from the launching Intent and drives
 * which form is shown, which service environment is chosen and what is saved once the new password
 * is registered.
 */
package jp.co.jalrelin.exreserve.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.security.KeyPairGenerator
import jp.co.jalrelin.exreserve.R
import jp.co.jalrelin.exreserve.databinding.ActivityPassBinding
import jp.co.jalrelin.exreserve.extension.encryptBiometricAuthString
import jp.co.jalrelin.exreserve.extension.generateKeyPair
import jp.co.jalrelin.exreserve.extension.keyAlgorithm
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.IPassReminderInput
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputSmartEXFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderNoticeFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderRegisterFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.BiometricAuthManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.LoginInfo
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderUpdateScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import javax.inject.Inject

class PasswordReminderActivity : BaseRegisterActivity(),
    PassReminderNoticeFragment.PassReminderNoticeListener,
    OnetimePasswordFragment.OnetimePasswordListener,
    PassReminderRegisterFragment.PassReminderRegisterListener,
    IPassReminderInput, ActionBarEditable {
    /**
     * Set in onCreate before any fragment is shown. Every later step reaches views only through
     * fragments in its container.
     */
    private lateinit var binding: ActivityPassBinding
    @Inject
    override lateinit var actionBarManager: ActionBarManager
    @Inject
    lateinit var appConfig: AppConfig

    /**
     * The one error sink for every subscription in this class. It is exposed as errorHandler so
     * each chain's failure path dismisses progress the same way.
     */
    private val errorConsumer = Consumer<Throwable> {
        handleError(it)
    }

    override val errorHandler: Consumer<Throwable> = errorConsumer

    /**
     * Moves from the notice page to the input form for the credentialType taken from the Intent in
     * onCreate.
     */
    override fun onNoticeNextClicked() {
        showInputFragment(credentialType)
    }

    /**
     * The three send callbacks differ only in the analytics content_type they log. All then go
     * through startRegistration.
     */
    override fun onSendOnetimePasswordExpress(identification: Identification, apiNumber: String) {
        logEvent("select_content",
            bundleOf("content_type" to AnalyticsConstants.TOUCH_REMINDER_PASS_SEND_ONETIME_PASS_EX.value))
        startRegistration(identification, apiNumber)
    }

    override fun onSendOnetimePasswordJWest(identification: Identification, apiNumber: String) {
        logEvent("select_content",
            bundleOf("content_type" to AnalyticsConstants.TOUCH_REMINDER_PASS_SEND_ONETIME_PASS_J_WEST.value))
        startRegistration(identification, apiNumber)
    }

    override fun onSendOnetimePasswordSmartEx(identification: Identification, apiNumber: String) {
        logEvent("select_content",
            bundleOf("content_type" to AnalyticsConstants.TOUCH_REMINDER_PASS_SEND_ONETIME_PASS_SMART.value))
        startRegistration(identification, apiNumber)
    }

    /**
     * Sends the new password and confirmation, then reacts to the resulting screen. The first
     * doOnNext sits above observeOn(mainThread), unlike the later one that calls
     * redirectAfterError.
     */
    override fun onRegisterPassword(password: String, confirmPassword: String) {
        showProgress()
        navigatorClient.registerPassword(
            credentialType, password, confirmPassword, getClientInfo()
        ).doOnNext {
            // The credential type is remembered and LoginInfo cleared for every successful result,
            // not only for MenuScreen.
            userAccountManager.setLastLoginCredentialType(credentialType)
            LoginInfo.reset()
            // Only a MenuScreen result triggers storing credentials for biometric login.
            if (it is MenuScreen) {
                try {
                    // A fresh key pair is generated in the Android keystore before encrypting, so
                    // the stored string is encrypted under that new key.
                    val keyPairGenerator = KeyPairGenerator.getInstance(keyAlgorithm(), "AndroidKeyStore")
                    keyPairGenerator.generateKeyPair(this)
                    // If customerUserId is null, the loginId is stored as the id instead.
                    val userId = it.customerUserId ?: it.loginId
                    // The type is stored as the enum ordinal in string form, so reordering
                    // CredentialType constants changes what a stored value maps back to.
                    val idPass = hashMapOf("type" to credentialType.ordinal.toString(), "id" to userId, "password" to password)
                    val jsonPass = Gson().toJson(idPass)
                    BiometricAuthManager.saveBiometricAuth(jsonPass.encryptBiometricAuthString(),this)
                } catch (e: Exception) {
                    // Any failure in key generation, encryption or saving falls back to saving an
                    // empty value. The exception is not passed on, so the registration chain still
                    // continues.
                    BiometricAuthManager.saveBiometricAuth("",this)
                }
            }
        }.compose(bindToLifecycle())
            .flatMap { createHomeViewModel(it) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                redirectAfterError(ExtraErrorType.NONE)
            }
            .subscribe({
                onSuccessDismiss(it)
            }, errorHandler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen before anything reads actionBarManager or appConfig.
        super.onCreate(savedInstanceState)
        appComponent.injectPasswordReminderActivity(this)
        binding = ActivityPassBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)
        applyNavigationBarStyle(root, binding.toolbar)
        setupToolbar(binding.toolbar)

        intent.extras?.let {
            // The key matches the one createIntent writes.
            val credentialType = it.getSerializable(CredentialType::class.java.simpleName) as CredentialType
            this.credentialType = credentialType
        } ?: run {
            // Handle the situation when the extras are not provided
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Registered before the restored-state return, so it also works after recreation.
        supportFragmentManager.addOnBackStackChangedListener { notifyFragmentBack() }

        // After recreation the fragment manager restores the current fragment. Showing the notice
        // again would add a second one.
        if (savedInstanceState != null) return
        showNotice()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up button goes through the same back-press path as the system back
            // button, after closing the keyboard.
            android.R.id.home -> {
                hideKeyboard()
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A correct one-time code leads to the new-password form. The progress indicator is cleared
     * once the result arrives.
     */
    override fun onSubmitSmsAuthentication(password: String) {
        showProgress()
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showRegisterFragment()
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    override fun handleBackPress() {
        // Only the new-password form gets special back handling. Every other fragment uses
        // dispatchBackPress.
        val register = supportFragmentManager.findFragmentById(R.id.container) as? PassReminderRegisterFragment
        if (register != null) {
            when (credentialType) {
                // The form to return to depends on the credential type. Its class simple name is
                // passed to popBackStackExclusive, matching the form that showInputFragment
                // picked.
                CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> {
                    val simpleName = PassReminderInputFragment::class.java.simpleName
                    popBackStackExclusive(simpleName)
                }
                CredentialType.SMART_EX -> {
                    val simpleName = PassReminderInputSmartEXFragment::class.java.simpleName
                    popBackStackExclusive(simpleName)
                }
            }
        } else {
            dispatchBackPress()
        }
    }

    /**
     * isSms picks the delivery channel for the repeated code request.
     */
    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        navigatorClient.requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The result only updates the page if the one-time code fragment is still showing.
                // Otherwise it is dropped.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
                if (currentFragment is OnetimePasswordFragment) {
                    // A result that is not a NormalScreen gives the view model null. When notice
                    // is null, listOfNotNull passes an empty list.
                    currentFragment.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
                }
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Same request as onSubmitSmsAuthentication. It differs only in finishing through
     * onPasswordSent, and calledFromName is not used.
     */
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        navigatorClient.submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showRegisterFragment()
            }
            .subscribe({
                onPasswordSent(it)
            }, errorHandler)
    }

    /**
     * Asks the server which relief options apply when the code did not arrive. The mail and voice
     * buttons are then shown or hidden from the two flags in the reply.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient.requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
                if (currentFragment is OnetimePasswordFragment) {
                    currentFragment.updateNonDeliveryReliefButtons(
                        it.isMailButtonShown(),
                        it.isIvrButtonShown()
                    )
                }
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * On the relief page: the code once more by mail (true) or by a voice call (false); the code
     * then goes in on the same page.
     */
    override fun onOnetimePasswordResend(isEmailResend: Boolean) =
        resendOnetimeCode(navigatorClient.requestOnetimeForNonDeliveryRelief(isEmailResend))

    private fun showContainerFragment(fragment: Fragment) {
        showFragment(R.id.container, fragment)
    }

    /**
     * The result is ignored. Reaching this point only means the whole registration chain finished.
     */
    private fun onSuccessDismiss(it: Any) {
        dismissProgress()
    }

    /**
     * Runs on each back stack change. It tells the fragment now in the container that it became
     * visible again, if that fragment implements DetectPopBackStackFragment.
     */
    private fun notifyFragmentBack()
    {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment != null) {
            val fragment = currentFragment as? DetectPopBackStackFragment
            fragment?.onPopBackStack()
        }
    }

    private fun handleError(throwable: Throwable) {
        // Progress is dismissed first, so a failure in any chain never leaves the indicator
        // showing.
        dismissProgress()
        if (throwable is AppConfigException) {
            handleConfigError(throwable)
        } else {
            handleThrowable(throwable)
        }
    }

    /**
     * clientId is received but not used here.
     */
    private fun requestEnvironment(
        identification: Identification,
        service: Service,
        clientId: String
    ) {
        // The app configuration for the chosen service is checked, and refreshed if needed, before
        // the reminder request is sent.
        appConfig.checkVersionAndUpdateDefineIfNeed(service)
            .doOnNext {
                // Update the environment base URL and host number in the navigator client
                navigatorClient.getNavigatorManager().setBaseUrl(it.environmentType.getBaseURL(service))
                navigatorClient.getNavigatorManager().setHostNumber(it.hostNumber)
                // The client is rebuilt after the base URL and host number change. The reminder
                // request in flatMap then goes to that environment.
                navigatorClient.getNavigatorManager().reloadClient()
            }
            .flatMap {
                navigatorClient.sendPasswordReminder(identification)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // A one-time code or SMS screen opens the code page. An update screen skips
                // straight to the new-password form. Any other screen changes nothing, but
                // progress is still dismissed.
                when (it) {
                    is PasswordReminderInputOnetimeScreen, is SmsAuthenticationScreen -> showOneTimePasswordScreen(it)
                    is PasswordReminderUpdateScreen -> showRegisterFragment()
                    else -> return@doOnNext
                }
            }
            .subscribe(
                {
                    onScreenLoaded(it)
                },
                errorHandler
            )
    }

    private fun onScreenLoaded(screen: Screen) {
        dismissProgress()
    }

    private fun handleConfigError(exception: AppConfigException) {
        // Only UPDATABLE_VERSION shows the update dialog. Every other config error opens
        // ErrorActivity.
        if (AppConfigErrorType.UPDATABLE_VERSION == exception.errorType) {
            showLoginUpdateDialog()
        } else {
            startActivity(ErrorActivity.createIntent(this, exception))
        }
    }

    private fun onPasswordSent(it: Screen) {
        dismissProgress()
    }

    private fun startRegistration(
        identification: Identification,
        apiNumber: String
    ) {
        showProgress()
        // SMART_EX uses the SMART_EX service. EXPRESS_RESERVE and J_WEST both use EXPRESS.
        val service = if (identification.credentialType == CredentialType.SMART_EX) Service.SMART_EX
        else Service.EXPRESS
        requestEnvironment(identification, service, apiNumber)
    }

    private fun showNoticeFragment(fragment: Fragment) {
        // The notice page goes through replaceFragment with true, unlike later pages, which go
        // through showFragment.
        replaceFragment(R.id.container, fragment, true)
    }

    private fun showInputFragment(credentialType: CredentialType?) {
        // A null or any other credential type throws IllegalArgumentException instead of showing a
        // form.
        val fragment = when (credentialType) {
            CredentialType.SMART_EX -> PassReminderInputSmartEXFragment.newInstance()
            CredentialType.EXPRESS_RESERVE -> PassReminderInputFragment.newInstance(CredentialType.EXPRESS_RESERVE)
            CredentialType.J_WEST -> PassReminderInputFragment.newInstance(CredentialType.J_WEST)
            else -> {
                throw IllegalArgumentException("UnSupport CredentialType")
            }
        }
        fragment?.let {
            showContainerFragment(it)
        } ?: run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun showNotice() {
        showNoticeFragment(PassReminderNoticeFragment.newInstance())
    }

    /**
     * The server screen is wrapped in a view model for the code page.
     */
    private fun showOneTimePasswordScreen(screen: NormalScreen) {
        val viewModel = OneTimePasswordViewModel(screen)
        showContainerFragment(
            OnetimePasswordFragment.newInstance(
                viewModel
            )
        )
    }

    private fun showRegisterFragment() {
        showContainerFragment(PassReminderRegisterFragment.newInstance())
    }

    /**
     * The device the new password was set on, sent with it (OS version and model).
     */
    private fun getClientInfo(): String = "Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL}"

    companion object {
        /**
         * The credential type is stored as a Serializable extra under its class simple name.
         * onCreate finishes the activity if no extras are present.
         */
        fun createIntent(context: Context, credentialType: CredentialType): Intent {
            val intent = Intent(context, PasswordReminderActivity::class.java)
            intent.putExtra(CredentialType::class.java.simpleName, credentialType)
            return intent
        }
    }
}
