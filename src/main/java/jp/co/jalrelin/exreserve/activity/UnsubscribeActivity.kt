/*
 * Runs the account cancellation flow in one container, swapping fragments as navigator responses
 * arrive. onCreate injects dependencies, sets up the view and asks the navigator for the first
 * step. The returned screen either leads straight to the confirmation fragment or to the
 * authentication fragment, which then goes through the one-time password fragment. Each fragment
 * callback calls the navigator on the io scheduler, observes on the main thread, binds to the
 * lifecycle and routes failures to errorHandler. userInfoViewModel is shared state: the
 * authentication paths set it and the completion fragment reads it.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.evernote.android.state.State

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityUnsubscribeBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.addFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UnsubscribeCompleteFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UnsubscribeConfirmFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UnsubscribeFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.userinfo.UnsubscribeConfirmScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel
import javax.inject.Inject

@Suppress("TooManyFunctions")
class UnsubscribeActivity :
    BaseActivity(),
    ActionBarEditable,
    UnsubscribeFragment.UnsubscribeListener,
    OnetimePasswordFragment.OnetimePasswordListener,
    UnsubscribeConfirmFragment.UnsubscribeConfirmListener,
    UnsubscribeCompleteFragment.UnsubscribeCompleteListener {

    companion object {
        /**
         * Builds an explicit intent with no extras, since the flow starts from the stored
         * credential type.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, UnsubscribeActivity::class.java)
        }
    }

    private lateinit var binding: ActivityUnsubscribeBinding

    /**
     * Has no initial value. It is set when the navigator returns user information after the first
     * request, a password or a one-time code, and navigateToUnsubscribeComplete reads it.
     * Completing unsubscription before any of those paths has run would throw
     * UninitializedPropertyAccessException.
     */
    @State
    lateinit var userInfoViewModel: UserInfoViewModel

    @Inject
    lateinit var navigatorClient: NavigatorClient
    @Inject
    lateinit var userAccountManager: UserAccountManager
    @Inject
    override lateinit var actionBarManager: ActionBarManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before subscribeScreenFlow, which uses navigatorClient and
        // userAccountManager.
        appComponent.injectUnsubscribeActivity(this)
        binding = ActivityUnsubscribeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)
        subscribeScreenFlow()
    }

    // Goes straight to the confirmation when no additional authentication is required.
    private fun subscribeScreenFlow() {
        // The outer chain only carries screens that need authentication. The filter drops
        // EditUserInformationScreen after starting its own confirm request, and an unexpected
        // screen type throws, which ends the stream through errorHandler.
        navigatorClient.requestUnsubscribe(userAccountManager.credentialType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { screen ->
                when (screen) {
                    is EditUserInformationScreen -> {
                        // Kept so the completion fragment can be built from this screen later.
                        userInfoViewModel = UserInfoViewModel(this, screen, null)
                        navigatorClient.requestUnsubscribeConfirm(userAccountManager.credentialType)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                navigateToUnsubscribeConfirm(it.getNoteMessage())
                            }
                            .subscribe({ it.hideProgressOnConfirmScreen() }, errorHandler)
                        // Returning false keeps this screen out of the outer doOnNext and
                        // subscribe, so only the inner subscription dismisses progress.
                        false
                    }
                    is EditUserInputOnetimeScreen,
                    is SmsAuthenticationScreen,
                    -> true
                    else -> throw UnknownScreenFlowException("unknown screen $screen")
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // smsOnly is false for EditUserInputOnetimeScreen and true for
                // SmsAuthenticationScreen. The filter has already thrown for any other type.
                when (it) {
                    is EditUserInputOnetimeScreen -> {
                        navigateToUnsubscribe(false)
                    }
                    is SmsAuthenticationScreen -> {
                        navigateToUnsubscribe(true)
                    }
                }
            }
            .subscribe({ it.hideProgressOnScreen() }, errorHandler)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Treats the toolbar's up button like a system back press.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP removes activities above an existing LoginActivity in the task. finish also
        // drops this activity, so back does not return to the cancellation flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun navigateToOnetimePassword(screen: NormalScreen) {
        val model = OneTimePasswordViewModel(screen)
        // Added on top with a back-stack entry, while the other navigations here replace the
        // container.
        addFragment(
            fragment = OnetimePasswordFragment.newInstance(model),
            addToBackStack = true
        )
    }

    private fun navigateToUnsubscribeConfirm(message: String) {
        val fragment = UnsubscribeConfirmFragment.newInstance(message, userAccountManager.credentialType)
        replaceFragment(R.id.container, fragment, false)
    }

    private fun navigateToUnsubscribe(smsOnly: Boolean) {
        val fragment = UnsubscribeFragment.newInstance(smsOnly, userAccountManager.credentialType)
        replaceFragment(R.id.container, fragment, false)
    }

    private fun navigateToError(error: NavigatorError) {
        val errorIntent = ErrorActivity.createIntentWithNavigatorError(
            this, userAccountManager.credentialType,
            error
        )
        startActivity(errorIntent)
    }

    override fun handleBackPress() {
        // The result depends on the fragment in the container. On the complete fragment back is
        // ignored, on the confirm or one-time password fragment it closes the whole activity, and
        // otherwise it goes to dispatchBackPress.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment is UnsubscribeCompleteFragment) {
            // do nothing
        } else if (currentFragment is UnsubscribeConfirmFragment || currentFragment is OnetimePasswordFragment) {
            finish()
        } else {
            dispatchBackPress()
        }
    }

    override fun onPasswordSubmitted(password: String) {
        showProgress()
        navigatorClient.authenticatePassword(
            password,
            userAccountManager.credentialType
        ).filter {
            // This filter sits before observeOn, so it runs on whatever thread the navigator emits
            // on; that is why runOnUiThread is used to dismiss progress and start
            // EditUserActivity. A screen that requires an edit stops the chain here, and no
            // confirm request is made.
            if (it is EditUserInformationScreen && it.isEditRequired) {
                val phoneNumber = it.phoneNumber
                runOnUiThread {
                    dismissProgress()
                    startActivity(EditUserActivity.createPhoneNumberIntent(this, phoneNumber))
                }
                false
            } else {
                true
            }
        }
            .doOnNext {
                // Runs for every screen that passed the filter, not only
                // EditUserInformationScreen.
                userInfoViewModel = UserInfoViewModel(this, it, null)
            }
            .flatMap { navigatorClient.requestUnsubscribeConfirm(userAccountManager.credentialType) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                navigateToUnsubscribeConfirm(it.getNoteMessage())
            }
            .subscribe(
                { dismissProgress() },
                errorHandler
            )
    }

    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        navigatorClient.submitOnetimePassword(
            password
        )
            .doOnNext {
                // The view model comes from the screen returned for the one-time code, before
                // flatMap swaps the stream for the confirm request.
                userInfoViewModel = UserInfoViewModel(this, it, null)
            }
            .flatMap { navigatorClient.requestUnsubscribeConfirm(userAccountManager.credentialType) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                navigateToUnsubscribeConfirm(it.getNoteMessage())
            }
            .subscribe({ it.hideProgressOnConfirmScreen() }, errorHandler)
    }

    override fun onCancelled() {
        navigateToLogin()
    }

    override fun onNavigatorError(error: NavigatorError) {
        // A network error only shows an alert and leaves the current fragment in place. Every
        // other type first requests the navigator error screen.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val errorMessage = getString(R.string.error_network)
            showAlertDialog(errorMessage)
        } else {
            navigatorClient
                .errorScreen()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        dismissProgress()
                        // ALERT_ERROR stays on this activity and shows a message, while every
                        // other type opens ErrorActivity. If the errorScreen request itself fails,
                        // a system error replaces the original one.
                        if (error.type == NavigatorErrorType.ALERT_ERROR) {
                            showErrorMessage(userAccountManager.credentialType, error)
                        } else {
                            navigateToError(error)
                        }
                    }, {
                        dismissProgress()
                        it.printStackTrace()
                        navigateToError(NavigatorError.createSystemError(null))
                    }
                )
        }
    }

    /**
     * The receiver is ignored; as an extension it fits the onNext lambda of subscribe.
     */
    private fun Screen.hideProgressOnScreen() {
        dismissProgress()
    }

    override fun onSmsAuthenticationSelected(smsOnly: Boolean) {
        showProgress()
        // Each emitted screen must be one of the two one-time password screens. Any other type
        // throws inside doOnNext and reaches errorHandler instead of showing the fragment.
        navigatorClient.requestOnetimePassword(smsOnly).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            when (it) {
                is EditUserInputOnetimeScreen, is SmsAuthenticationScreen -> {
                    navigateToOnetimePassword(it)
                }
                else -> throw UnknownScreenFlowException("unknown screen $it")
            }
        }.subscribe({ it.hideProgressOnNormalScreen() }, errorHandler)
    }

    override fun onRetryRequested() {
        showProgress()
        // Success leads to the completion fragment, which needs userInfoViewModel to be set
        // already.
        navigatorClient.executeUnsubscribe(userAccountManager.credentialType).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            it.hideProgressAndShowComplete()
        }, errorHandler)
    }

    private fun Screen.hideProgressAndShowComplete() {
        dismissProgress()
        navigateToUnsubscribeComplete(userAccountManager.credentialType)
    }

    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        navigatorClient.requestOnetimePassword(isSms).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // The update is skipped when another fragment fills the container, for example when
            // the user has left before the response arrives.
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment is OnetimePasswordFragment) {
                // A screen that is not a NormalScreen passes null to the view model. A null notice
                // yields an empty list, so the fragment gets no notices instead of a null.
                fragment.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
            }
        }.subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient.requestNonDeliveryRelief().compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment is OnetimePasswordFragment) {
                // Button visibility comes from the relief response. As with resend, only an
                // OnetimePasswordFragment currently in the container is updated.
                fragment.updateNonDeliveryReliefButtons(it.isMailButtonShown(), it.isIvrButtonShown())
            }
        }.subscribe({ dismissProgress() }, errorHandler)
    }

    /** On the relief page: the code once more by mail (true) or by a voice call (false). */
    override fun onOnetimePasswordResend(isEmailResend: Boolean) =
        resendOnetimeCode(navigatorClient.requestOnetimeForNonDeliveryRelief(isEmailResend))

    private fun Screen.hideProgressOnNormalScreen() {
        dismissProgress()
    }

    /**
     * The receiver type makes the confirm chains' subscribe accept only UnsubscribeConfirmScreen
     * emissions at compile time.
     */
    private fun UnsubscribeConfirmScreen.hideProgressOnConfirmScreen() {
        dismissProgress()
    }

    private fun navigateToUnsubscribeComplete(credentialType: CredentialType) {
        // The credential type is passed in separately from the view model taken from the
        // activity's shared state.
        val fragment = UnsubscribeCompleteFragment.newInstance(userInfoViewModel, credentialType)
        replaceFragment(R.id.container, fragment, false)
    }
}
