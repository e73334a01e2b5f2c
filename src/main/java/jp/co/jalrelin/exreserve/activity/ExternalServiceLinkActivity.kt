/*
 * Runs the external-ID linking flow in one fragment container. The launching intent picks the
 * first screen: the linking list or one-time password entry. Fragment listener callbacks then go
 * through navigatorClient, and the screen it emits decides which fragment replaces the current
 * one. Most requests show progress, run on the IO scheduler, handle results on the main thread,
 * dismiss progress on completion, and pass failures to errorHandler. Agreeing to terms opens the
 * service's sign-in page in a Custom Tab and sets waitingForCallbackFromAuthWeb. The result
 * returns through onNewIntent as an ExternalIdLinkApiResponse, which clears the flag and completes
 * the link.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.os.BundleCompat

import com.evernote.android.state.State

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityExternalServiceLinkBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.extension.showSnackbar
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.dialog.ConfirmExternalIdUnlinkDialogFragment
import jp.co.jalrelin.exreserve.fragment.external_service_link.ExidUsingExternalServiceFragment
import jp.co.jalrelin.exreserve.fragment.external_service_link.ExternalServiceLinkFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsListFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.TermsLinkList
import jp.co.jalrelin.exreserve.model.external_service_link.ExternalServiceLinkItem
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.external_id_link.ExternalIdLinkingScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.LinkConfirmationScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.UnlinkConfirmationScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.viewmodel.external_id_link.ExternalServiceLinkViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.screen.NormalScreen

class ExternalServiceLinkActivity :
    BaseActivity(),
    OnetimePasswordFragment.OnetimePasswordListener,
    ExternalServiceLinkFragment.ExternalServiceLinkingListener,
    ConfirmExternalIdUnlinkDialogFragment.UnlinkingConfirmationListener,
    RegisterTermsListFragment.OnTermsListener,
    RegisterTermsFragment.OnTermsListener,
    ActionBarEditable {

    private lateinit var binding: ActivityExternalServiceLinkBinding

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    @State
    var waitingForCallbackFromAuthWeb = false

    /**
     * The getter builds a new Consumer on each access. If a linking screen arrives while the
     * browser callback is still pending, the flag is cleared and an invalid-transition toast is
     * shown. The back stack is then popped inclusively to the entry named after
     * ExternalServiceLinkFragment before a fresh list is pushed, so only one linking list stays on
     * the stack.
     */
    private val onCreateLinking: Consumer<ExternalIdLinkingScreen>
        get() = Consumer {
            if (waitingForCallbackFromAuthWeb) {
                waitingForCallbackFromAuthWeb = false
                Toast.makeText(
                    this,
                    R.string.invalid_transition_text,
                    Toast.LENGTH_LONG
                ).show()
            }
            popBackStackInclusive(ExternalServiceLinkFragment::class.java.simpleName)
            showLinkingScreen(it)
        }

    private val onCreateLinkConfirmation: Consumer<LinkConfirmationScreen>
        get() = Consumer { screen: LinkConfirmationScreen ->
            handleLinkConfirmation(screen)
        }

    private val onCreateUnlinkConfirmation: Consumer<UnlinkConfirmationScreen>
        get() = Consumer { screen: UnlinkConfirmationScreen ->
            showUnlinkConfirmationDialog(screen)
        }

    /**
     * Read-only view of the callback flag for code outside this activity.
     */
    val isWaitingForCallbackFromAuthWebFlag: Boolean
        get() = waitingForCallbackFromAuthWeb

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectExternalServiceLinkActivity(this)

        binding = ActivityExternalServiceLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyNavigationBarStyle(binding.root, binding.toolbar)

        setSupportActionBar(binding.toolbar)

        // Notify the fragment shown in the container when the back stack changes
        supportFragmentManager.addOnBackStackChangedListener {
            val containerFragment = supportFragmentManager.findFragmentById(R.id.container)
            if (containerFragment is DetectPopBackStackFragment) {
                containerFragment.onPopBackStack()
            }
        }

        // Runs only on first creation, because after recreation the fragment manager restores the
        // stack and showing again would push a duplicate. If both view models are present, the
        // linking one wins. If neither is present, handleThrowable is called. With a null intent
        // or no extras, nothing is shown.
        if (savedInstanceState == null) {
            val intent = intent
            if (intent != null) {
                val extras = intent.extras
                if (extras != null) {
                    when {
                        extras.containsKey(ExternalServiceLinkViewModel::class.java.name) -> {
                            showLinkingFragment(extras.getSerializable(ExternalServiceLinkViewModel::class.java.name) as ExternalServiceLinkViewModel)
                        }
                        extras.containsKey(OneTimePasswordViewModel::class.java.name) -> {
                            showOneTimePasswordFragment(extras.getSerializable(OneTimePasswordViewModel::class.java.name) as OneTimePasswordViewModel)
                        }
                        else -> {
                            handleThrowable(RuntimeException("Invalid view model"))
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the return path from the browser, with the intent built by newIntentForResponse. An
     * intent without the response key, or one whose value cannot be read, is ignored and leaves
     * waitingForCallbackFromAuthWeb set.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let { extras ->
            if (extras.containsKey(ExternalIdLinkApiResponse::class.java.name)) {
                val response = BundleCompat.getParcelable(extras, ExternalIdLinkApiResponse::class.java.name, ExternalIdLinkApiResponse::class.java)
                response?.let { completeLinking(it) }
            }
        }
    }

    /**
     * On the linking list or OTP entry, back closes the activity. On the terms list, back cancels
     * the pending link through startLinking. On a single terms page, the tag lookup decides: if a
     * terms list sits beneath it, the normal back returns to that list; otherwise the page was
     * opened directly as the agreement, so it cancels like the list does.
     */
    override fun handleBackPress() {
        val containerFragment = supportFragmentManager.findFragmentById(R.id.container)
        when {
            // ワンタイムパスワード入力画面
            containerFragment is ExternalServiceLinkFragment ||
                containerFragment is OnetimePasswordFragment -> {
                finish()
            }
            // 利用規約一覧
            containerFragment is RegisterTermsListFragment -> {
                startLinking()
            }
            // 利用規約
            containerFragment is RegisterTermsFragment -> {
                val termsListFragment = supportFragmentManager.findFragmentByTag(RegisterTermsListFragment::class.java.simpleName)
                if (termsListFragment == null) {
                    startLinking()
                } else {
                    dispatchBackPress()
                }
            }
            else -> dispatchBackPress()
        }
    }

    /**
     * Sends the toolbar up button through the dispatcher so it takes the same handleBackPress path
     * as the system back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Asks the navigator to cancel the pending link and expects an ExternalIdLinkingScreen back.
     * Any other screen fails the cast and reaches errorHandler. onCreateLinking then rebuilds the
     * linking list.
     */
    private fun startLinking() {
        showProgress()
        navigatorClient
            .cancelExternalIdLinking()
            .cast(ExternalIdLinkingScreen::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(onCreateLinking)
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun completeLinking(response: ExternalIdLinkApiResponse) {
        // Cleared before the request, so a later rebuild through onCreateLinking does not show the
        // invalid-transition toast.
        waitingForCallbackFromAuthWeb = false
        showProgress()
        navigatorClient
            .completeExternalIdLinking(response)
            .cast(ExternalIdLinkingScreen::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                popBackStackInclusive(ExternalServiceLinkFragment::class.java.simpleName)
                showLinkingScreen(it)
                showSnackbar(R.string.service_link_complete, binding.container)
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * The returned confirmation screen carries the terms, and handleLinkConfirmation picks the
     * agreement page or the terms list from them.
     */
    override fun onLinkRequested(service: ExternalServiceLinkItem) {
        showProgress()
        navigatorClient
            .confirmExternalIdLink(service)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(onCreateLinkConfirmation)
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onLinkingRequested() {
        startLinking()
    }

    /**
     * The returned screen only supplies the service name for the confirmation dialog. The unlink
     * itself runs in onServiceLinkCancelled.
     */
    override fun onUnlinkRequested(service: ExternalServiceLinkItem) {
        showProgress()
        navigatorClient
            .confirmExternalIdUnlink(service)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(onCreateUnlinkConfirmation)
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onUsingServiceSelected(viewModel: ExternalServiceLinkViewModel) {
        showUsingServiceFragment(viewModel)
    }

    override fun onCaptionClicked(caption: Caption) {
        startActivity(DetailActivity.createIntent(this, caption))
    }

    /**
     * The dialog is tagged with its class name in the fragment manager.
     */
    private fun showUnlinkConfirmationDialog(screen: UnlinkConfirmationScreen) {
        screen.serviceName
            .let {
                ConfirmExternalIdUnlinkDialogFragment.newInstance(it)
            }
            .show(supportFragmentManager, ConfirmExternalIdUnlinkDialogFragment::class.java.name)
    }

    /**
     * Starting and retrying both relaunch the browser sign-in from the beginning.
     */
    override fun onLinkingStarted() {
        startExternalServiceLinking()
    }

    override fun onLinkingRetry() {
        startExternalServiceLinking()
    }

    override fun onTermsLinkClicked(termsLinkUrl: String) {
        showTermsFragment(termsLinkUrl)
    }

    /**
     * Agreeing to the service's terms goes on to its sign-in page.
     */
    override fun onTermsAgreed() {
        startExternalServiceLinking()
    }

    /**
     * Performs the unlink on the navigator, replaces the linking list with the returned screen,
     * and confirms with a snackbar on the container.
     */
    override fun onServiceLinkCancelled() {
        showProgress()
        navigatorClient
            .executeExternalIdUnlinking()
            .cast(ExternalIdLinkingScreen::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                popBackStackInclusive(ExternalServiceLinkFragment::class.java.simpleName)
                showLinkingScreen(it)
                showSnackbar(R.string.service_link_cancellation_complete, binding.container)
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * The screen is wrapped in a OneTimePasswordViewModel only to read its notice. A screen that
     * is not a NormalScreen is passed as null, and a null notice yields an empty list. If the
     * container no longer holds the OTP fragment, the result is dropped.
     */
    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        navigatorClient
            .requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)?.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(screen as? NormalScreen).notice))
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * The returned screen decides whether the mail and voice-call buttons are shown on the OTP
     * fragment.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient
            .requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)?.updateNonDeliveryReliefButtons(screen.isMailButtonShown(), screen.isIvrButtonShown())
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * On the relief page: the code once more by mail (true) or by a voice call (false).
     */
    override fun onOnetimePasswordResend(isEmailResend: Boolean) =
        resendOnetimeCode(navigatorClient.requestOnetimeForNonDeliveryRelief(isEmailResend))

    /**
     * The result screen chooses the next step. A user-information screen opens phone-number
     * editing in EditUserActivity, and a linking screen pushes the linking list. Any other screen
     * throws inside doOnNext, so it ends in errorHandler.
     */
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        navigatorClient
            .submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer { screen ->
                when (screen) {
                    is EditUserInformationScreen -> {
                        startActivity(
                            EditUserActivity.createPhoneNumberIntent(
                                this,
                                screen.phoneNumber
                            )
                        )
                    }
                    is ExternalIdLinkingScreen -> {
                        showLinkingFragment(ExternalServiceLinkViewModel(screen))
                    }
                    else -> throw UnknownScreenFlowException("unknown screen $screen")
                }
            })
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Only a linking screen is expected here; any other type fails the cast and reaches
     * errorHandler.
     */
    override fun submitLinkPassword(password: String) {
        showProgress()
        navigatorClient
            .submitOnetimePassword(password)
            .cast(ExternalIdLinkingScreen::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showLinkingFragment(ExternalServiceLinkViewModel(it))
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Unlike the other requests, no progress, scheduler switch or lifecycle binding is applied.
     * The emitted value is the sign-in URL opened in a Custom Tab. The flag is set after launch,
     * so a return to the list before the callback arrives is caught by onCreateLinking.
     */
    private fun startExternalServiceLinking() {
        navigatorClient
            .startExternalIdLinking()
            .doOnNext {
                val intent: CustomTabsIntent = CustomTabsIntent.Builder()
                    .build()
                intent.launchUrl(this, it)
                waitingForCallbackFromAuthWeb = true
            }
            .subscribe({ }, errorHandler)
    }

    private fun showLinkingScreen(screen: ExternalIdLinkingScreen) {
        val viewModel = ExternalServiceLinkViewModel(screen)
        showLinkingFragment(viewModel)
    }

    /**
     * Each of these helpers pushes onto the back stack, so handleBackPress and the default back
     * can pop to the previous screen.
     */
    private fun showLinkingFragment(viewModel: ExternalServiceLinkViewModel) {
        val linkingFragment = ExternalServiceLinkFragment.newInstance(
            viewModel = viewModel
        )
        replaceFragment(
            fragment = linkingFragment,
            addToBackStack = true
        )
    }

    private fun showUsingServiceFragment(viewModel: ExternalServiceLinkViewModel) {
        val usingFragment = ExidUsingExternalServiceFragment.newInstance(
            viewModel = viewModel
        )
        replaceFragment(
            fragment = usingFragment,
            addToBackStack = true
        )
    }

    private fun showOneTimePasswordFragment(viewModel: OneTimePasswordViewModel) {
        val onetimePasswordFragment = OnetimePasswordFragment.newInstance(
            viewModel = viewModel
        )
        replaceFragment(
            fragment = onetimePasswordFragment,
            addToBackStack = true
        )
    }

    /**
     * Plain terms view opened from a link in the terms list, without agreement title or button
     * text.
     */
    private fun showTermsFragment(termsUrl: String) {
        replaceFragment(
            fragment = RegisterTermsFragment.newInstance(termsUrl),
            addToBackStack = true
        )
    }

    /**
     * Adds a title and an accept button so the single terms page acts as the agreement step.
     */
    private fun showTermsAgreementFragment(termsUrl: String) {
        replaceFragment(
            fragment = RegisterTermsFragment.newInstance(
                termsUrl,
                R.string.terms_agreement,
                R.string.accept_terms
            ),
            addToBackStack = true
        )
    }

    /**
     * Exactly one terms link goes straight to its agreement page. Any other count, zero included,
     * shows the list: for example, two links lead to RegisterTermsListFragment, and one link leads
     * to the agreement for that link's URL.
     */
    private fun handleLinkConfirmation(screen: LinkConfirmationScreen) {
        screen.termsLinkList.let {
            if (it.termsLinks.size != 1) {
                showTermsList(it)
            } else {
                showTermsAgreementFragment(it.termsLinks.first().url)
            }
        }
    }

    private fun showTermsList(list: TermsLinkList) {
        replaceFragment(
            fragment = RegisterTermsListFragment.newInstance(
                list,
                R.string.accept_terms
            ),
            addToBackStack = true
        )
    }

    /**
     * Network errors only show a fixed dialog and leave the current screen in place. Every other
     * error first requests the navigator's error screen. After that, alert errors appear as a
     * message for the current credential type, and all others open ErrorActivity. If that request
     * fails, a system error is shown instead.
     */
    override fun onNavigatorError(error: NavigatorError) {
        // ネットワークエラーは画面繊維しない且つ、定型表示
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }
        navigatorClient
            .errorScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    dismissProgress()
                    if (error.type == NavigatorErrorType.ALERT_ERROR) {
                        showErrorMessage(userAccountManager.credentialType, error)
                    } else {
                        showErrorActivity(error)
                    }
                },
                Consumer<Throwable> {
                    dismissProgress()
                    it.printStackTrace()
                    showErrorActivity(NavigatorError.createSystemError(null))
                }
            )
    }

    /**
     * The credential type is read when the error is shown, not when it occurred.
     */
    private fun showErrorActivity(error: NavigatorError) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this,
                userAccountManager.credentialType,
                error
            )
        )
    }

    /**
     * Each extra is keyed by its class name, which is the key onCreate and onNewIntent read, so
     * these keys must stay in step.
     */
    companion object {
        private fun createIntent(context: Context): Intent {
            return Intent(context, ExternalServiceLinkActivity::class.java)
        }

        /**
         * The cast selects the Parcelable putExtra overload, matching the
         * BundleCompat.getParcelable read in onNewIntent.
         */
        fun newIntentForResponse(context: Context, apiResponse: ExternalIdLinkApiResponse): Intent {
            val intent = createIntent(context)
            intent.putExtra(ExternalIdLinkApiResponse::class.java.name, apiResponse as Parcelable)
            return intent
        }

        /**
         * onCreate reads this back with getSerializable and a cast to
         * ExternalServiceLinkViewModel.
         */
        fun newIntentForLinking(context: Context, viewModel: ExternalServiceLinkViewModel): Intent {
            val intent = createIntent(context)
            intent.putExtra(ExternalServiceLinkViewModel::class.java.name, viewModel)
            return intent
        }

        fun newIntentForOneTimePassword(context: Context, viewModel: OneTimePasswordViewModel): Intent {
            val intent = createIntent(context)
            intent.putExtra(OneTimePasswordViewModel::class.java.name, viewModel)
            return intent
        }
    }
}
