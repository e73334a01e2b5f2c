/*
 * Runs the flow for mail addresses that are unreachable or unregistered, swapping fragments in one
 * container as the server-driven navigator returns screens. onCreate reads an UnReachMailViewModel
 * from the intent and picks the first fragment. The fragments then call back through the listener
 * methods here. Nearly every callback shows progress, asks navigatorClient for the next Screen on
 * an io thread, and on the main thread turns that screen into a view model and a fragment; each
 * emission dismisses progress and errors go to errorHandler. The one-time-password fragment
 * carries the name of the path that opened it, and submitPasswordForEdit uses that name to choose
 * what a correct code leads to.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable

import jp.co.jalrelin.exreserve.R
import jp.co.jalrelin.exreserve.databinding.ActivityUnreachMailBinding
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordNonDeliveryReliefFragment
import jp.co.jalrelin.exreserve.fragment.mail.UnRegisterPhoneFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailChangeFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailCheckFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailCompleteFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailFragment
import jp.co.jalrelin.exreserve.fragment.mail.unregister.UnRegisterMailCheckFragment
import jp.co.jalrelin.exreserve.fragment.mail.unregister.UnRegisterMailCompleteFragment
import jp.co.jalrelin.exreserve.fragment.mail.unregister.UnRegisterMailInputFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.BaseEnvironment
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailInputItem
import jp.co.jalrelin.exreserve.screen.AuthInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.AuthSmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailCompleteScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailRegisterScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.viewmodel.confirmation_number.OnetimePasswordNonDeliveryReliefViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.MailViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailChangeViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailDescriptionViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailViewModel
import jp.co.jalrelin.exreserve.viewmodel.mail.UnRegisterMailCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel
import javax.inject.Inject

/**
 * Implements every fragment listener of the flow itself, so each fragment's actions arrive here.
 * The cancel, close, next and retry actions all collapse into handleBackPress.
 */
class UnReachMailActivity : BaseRegisterActivity(),
        UnReachMailCheckFragment.UnReachMailCheckListener,
        UnReachMailChangeFragment.UnReachMailChangeListener,
        OnetimePasswordFragment.OnetimePasswordListener,
        OnetimePasswordNonDeliveryReliefFragment.OnetimePasswordNonDeliveryReliefListener,
        UnReachMailCompleteFragment.UnReachMailCompleteListener,
        UnReachMailFragment.UnReachMailListener,
        UnRegisterMailCheckFragment.UnRegisterMailCheckListener,
        UnRegisterMailInputFragment.UnRegisterMailInputListener,
        UnRegisterMailCompleteFragment.UnRegisterMailCompleteListener,
        UnRegisterPhoneFragment.UnRegisterPhoneListener, ActionBarEditable {

    /**
     * Set in onCreate before the content view and toolbar are used.
     */
    private lateinit var binding: ActivityUnreachMailBinding
    /**
     * Filled by appComponent.injectUnReachMailActivity in onCreate, after super.onCreate; as a
     * lateinit it throws if read before that.
     */
    @Inject
    override lateinit var actionBarManager: ActionBarManager
    /**
     * Used only when signing up for SMART_EX, to check the version and get the environment whose
     * base URL the navigator then uses.
     */
    @Inject
    lateinit var appConfig: AppConfig
    /**
     * Read from the launch intent under UnReachMailViewModel's simple name on every creation,
     * recreation included; the register and completion handlers read its membershipNumber.
     */
    private lateinit var viewModel: UnReachMailViewModel
    /**
     * Copied from viewModel.membershipStatus in onCreate; only the relief branch of
     * submitPasswordForEdit passes it on to EditUserActivity.
     */
    private var membershipStatus: MembershipStatusType? = null

    /**
     * Cancel has no flow of its own, just like close, next and retry, so what it does depends on
     * the fragment in the container.
     */
    override fun onCancelRequested() {
        handleBackPress()
    }

    /**
     * Asks for a mail change. When the server first wants a one-time password, the request for
     * that code is chained in before anything reaches the UI.
     */
    override fun onAuthInputRequested() {
        showProgress()
        navigatorClient
                .requestMailChange()
                .flatMap(Function<Screen, ObservableSource<out Screen>> { screen : Screen ->
                    if (screen is AuthInputOnetimeScreen) {
                        // The code goes by SMS when the screen is an AuthSmsAuthenticationScreen;
                        // otherwise requestOnetimePassword(false) is used. A screen that is not
                        // asking for a code passes through unchanged.
                        navigatorClient.requestOnetimePassword(screen is AuthSmsAuthenticationScreen)
                    } else {
                        Observable.just(screen)
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen : Screen ->
                    if (screen is AuthInputOnetimeScreen) {
                        // The OTP fragment is tagged with UnReachMailCheckFragment's simple name
                        // so that submitPasswordForEdit sends the password through
                        // authenticateOnetimePassword. This string must match the check at 244.
                        showOnetimePasswordFragment(screen as NormalScreen, UnReachMailCheckFragment::class.java.simpleName)
                        return@doOnNext
                    }
                    // A register screen means no code was needed, so its credit company and
                    // address list feed the change form. Any other screen shows nothing and only
                    // dismisses progress.
                    if (screen is UnReachMailRegisterScreen) {
                        val model = UnReachMailChangeViewModel(this, screen.creditCompany, screen.mailAddressList)
                        showUnReachMailChangeFragment(model)
                        return@doOnNext
                    }
                }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onCloseRequested() {
        handleBackPress()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Injection must come before the lateinit fields are used below.
        appComponent.injectUnReachMailActivity(this)
        binding = ActivityUnreachMailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        // Captured once here, then sent with each registerMailAddresses call and used to pick the
        // sign-up route.
        credentialType = userAccountManager.credentialType

        // After recreation the fragment manager restores the container's fragments. Rebuilding
        // them here would stack a second copy, so only the view model is read again from the
        // extras (the handlers need it) and the screen choice runs on the first creation alone.
        if (bundle != null) {
            // Same key that createIntent writes; the recreated activity still holds its original
            // intent.
            viewModel = intent.getSerializableExtra(UnReachMailViewModel::class.java.simpleName) as UnReachMailViewModel
            membershipStatus = viewModel.membershipStatus
            return
        }

        // An activity started without extras has nothing to show and closes at once.
        val getExtras: Bundle = intent.extras ?: let {
            finish()
            return
        }

        viewModel = getExtras.getSerializable(UnReachMailViewModel::class.java.simpleName) as UnReachMailViewModel
        membershipStatus = viewModel.membershipStatus

        // Without a registered phone number (domestic only), the phone registration screen is shown instead
        if (!isForeignBinary() && viewModel.phoneNumber.isEmpty()) {
            // Being the flow's first screen, it is added rather than replaced, and handleBackPress
            // finishes the activity from it.
            showUnRegisterPhoneFragment()
            return
        }

        val listMails = viewModel.mailAddressInfoList
        // The total count, compared below with the number of addresses that need attention.
        val setListMails = listMails.size
        // just, flatMapIterable, filter and toList run with no scheduler, so the subscribe below
        // finishes synchronously inside onCreate. Only UnRegisteredMail and UnReachableMail
        // entries are kept.
        Observable.just(listMails)
                .flatMapIterable { mails -> mails }
                .filter { l -> l is MailAddressInfo.ActiveMail.UnRegisteredMail || l is MailAddressInfo.ActiveMail.UnReachableMail }
                .toList()
                .subscribe(Consumer { result : List<MailAddressInfo> ->
                    if (result.isEmpty()) {
                        // No address needs attention, an empty list included: the unregister check
                        // screen, with all three flags false.
                        showUnRegisterMailCheckFragment(UnReachMailDescriptionViewModel(viewModel.title, viewModel.description, false, false, false, viewModel.contactInfo))

                    } else if (result.size != setListMails) {
                        // Some but not all addresses need attention, e.g. 1 of 3 kept, so 1 != 3:
                        // the check screen, with the flags still false.
                        showUnReachMailCheckFragment(UnReachMailDescriptionViewModel(viewModel.title, viewModel.description, false, false, false, viewModel.contactInfo))

                    } else {
                        // Every address needs attention, e.g. 3 of 3. This is the only case that
                        // passes the view model's real hasChangedEmail, hasEmailOfAllToDeliver and
                        // hasUnregisteredMail.
                        showUnReachMailFragment(UnReachMailDescriptionViewModel(viewModel.title, viewModel.description, viewModel.hasChangedEmail, viewModel.hasEmailOfAllToDeliver, viewModel.hasUnregisteredMail, viewModel.contactInfo))
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button goes through the back dispatcher, so it acts like the system
        // back key.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true

        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onNextRequested() {
        handleBackPress()
    }

    /**
     * Expects the navigator to answer with a register screen; any other screen fails the cast, and
     * the ClassCastException reaches errorHandler. This change view model is built without a
     * credit company.
     */
    override fun onClickUnRegisterMailCheck() {
        showProgress()
        navigatorClient
                .requestMailChange()
                .map { screen : Screen -> screen as UnReachMailRegisterScreen }
                .map { screen : UnReachMailRegisterScreen -> UnReachMailChangeViewModel(this, screen.mailAddressList) }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { changeVM -> showUnRegisterMailInputFragment(changeVM) }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onUnRegisterMailInputSubmitted(items: List<MailInputItem>) {
        // The form's items become MailAddressInfo entries before sending. The completion screen
        // that comes back is shown with the membership number.
        var vm = MailViewModel(this).toMailAddressInfoList(items)
        showProgress()
        navigatorClient
                .registerMailAddresses(credentialType, vm)
                .map { it : Screen ->
                    UnRegisterMailCompleteViewModel(this, (it as UnReachMailCompleteScreen).mailAddressInfoList, viewModel.membershipNumber)
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { showUnRegisterMailCompleteFragment(it) }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Steps the navigator back once, and once more when the first step does not land on an
     * UnReachMailScreen; there is no third step. Only then does popBackStackExclusive run with
     * UnReachMailCheckFragment's simple name, so the server side has moved before the fragments
     * do.
     */
    override fun onUnReachNavigationRequested() {
        navigatorClient
                .goBack(false)
                .flatMap(Function<Screen, ObservableSource<out Screen>> {
                    if(it is UnReachMailScreen) {
                        Observable.just(it)
                    } else {
                        navigatorClient.goBack(false)
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ popBackStackExclusive(UnReachMailCheckFragment::class.java.simpleName) }, errorHandler)
    }

    /**
     * Leaving the phone prompt closes the whole flow.
     */
    override fun onUnRegisterPhoneNavigationRequested() {
        finish()
    }

    /**
     * Only the notices of an OTP fragment in the container are refreshed. If another fragment is
     * showing, the new code's screen is dropped.
     */
    override fun resendOnetimePassword(isSms : Boolean) {
        showProgress()
        navigatorClient
            .requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                if (fragment is OnetimePasswordFragment) {
                    // as? yields null for a screen that is not a NormalScreen, and listOfNotNull
                    // turns a null notice into an empty list rather than a list holding null.
                    fragment.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
                }
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * The name given when the OTP fragment was created selects the branch, and only the check name
     * and the relief name send the password. The two branches open EditUserActivity in different
     * ways.
     */
    override fun submitPasswordForEdit(password: String, calledFromName : String) {
        showProgress()
        if (calledFromName == UnReachMailCheckFragment::class.java.simpleName) {
            navigatorClient
                .submitOnetimePassword(password)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen : Screen ->
                    when (screen) {
                        is UnReachMailRegisterScreen -> {
                            // A correct code on the check path leads on to the change form.
                            showUnReachMailChangeFragment(UnReachMailChangeViewModel(this, screen.creditCompany, screen.mailAddressList))
                        }
                        is EditUserInformationScreen -> {
                            // The check path opens EditUserActivity's phone form with the screen's
                            // phone number. The relief path at 275 passes a UserInfoViewModel and
                            // membershipStatus instead.
                            startActivity(EditUserActivity.createPhoneNumberIntent(this, screen.phoneNumber, true))
                        }
                        is BusyCounterScreen -> {
                            // A busy screen hands over to the busy-counter flow; a screen type
                            // that is not listed is ignored.
                            startBusyCounter(screen)
                        }
                    }

                }
                .subscribe({ dismissProgress() }, errorHandler)

        } else if (calledFromName == OnetimePasswordNonDeliveryReliefFragment::class.java.simpleName) {
            // Relief path, reached when onPhoneNumberSubmitted opened the OTP fragment.
            navigatorClient
                    .submitOnetimePassword(password)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { screen : Screen ->
                        when (screen) {
                            is EditUserInformationScreen -> {
                                // No register screen is expected here. The user info form gets the
                                // membershipStatus kept from onCreate.
                                startActivity(EditUserActivity.createUserInfoIntent(this, UserInfoViewModel(this, screen, null), membershipStatus))
                            }
                            is BusyCounterScreen -> {
                                startBusyCounter(screen)
                            }
                        }

                    }
                    .subscribe({ dismissProgress() }, errorHandler)
        }
    }

    override fun onHelpLinkClicked(url : String) {
        // The super<> qualifier names OnetimePasswordListener as the supertype whose
        // implementation runs.
        super<OnetimePasswordFragment.OnetimePasswordListener>.onHelpLinkClicked(url)
    }

    override fun onNoticeClicked(link : String) {
        // Same delegation as onHelpLinkClicked, to OnetimePasswordListener's implementation.
        super<OnetimePasswordFragment.OnetimePasswordListener>.onNoticeClicked(link)
    }

    /**
     * The OTP, input and relief fragments first step the navigator back, then pop one fragment on
     * each emission. No progress is shown on that path, but dismissProgress still runs.
     */
    override fun handleBackPress() {
        // These are the flow's first screens, so back finishes the activity, as it does on the
        // fragments not listed (the completion pages' Next and Close: back to login).
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is UnRegisterMailCheckFragment, is UnRegisterPhoneFragment -> finish()
            is OnetimePasswordFragment, is UnRegisterMailInputFragment, is OnetimePasswordNonDeliveryReliefFragment ->
                navigatorClient
                        .goBack(false)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { supportFragmentManager.popBackStack() }
                        .subscribe({ dismissProgress() }, errorHandler)
            else -> dispatchBackPress()
        }
    }

    /**
     * Sends a code to the given phone and expects the all-mails-undelivered relief screen; cast
     * turns any other screen into an error for errorHandler. The OTP fragment is added rather than
     * replaced and carries the relief fragment's name, so submitPasswordForEdit takes its relief
     * branch.
     */
    override fun onPhoneNumberSubmitted(phoneNumber: String, isSms: Boolean) {
        showProgress()
        navigatorClient
                .sendOnetimePasswordToPhone(phoneNumber, isSms)
                .cast(ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen::class.java)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen : ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen ->
                    showOnetimePasswordFragment(screen, OnetimePasswordNonDeliveryReliefFragment::class.java.simpleName, false)
                }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * The completion view model receives both the list the server returns and the addresses the
     * user chose.
     */
    override fun onMailAddressesSelected(mailInfo : List<MailAddressInfo>) {
        showProgress()
        navigatorClient
                .registerMailAddresses(credentialType, mailInfo)
                .map { UnReachMailCompleteViewModel((it as UnReachMailCompleteScreen).mailAddressInfoList, viewModel.membershipNumber, mailInfo) }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { showUnReachMailCompleteFragment(it) }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Resets the navigator's session right after moving to registration, before branching on the
     * credential type.
     */
    override fun onRegisterUserRequested() {
        showProgress()
        navigatorClient
                .moveToRegisterUser()
                .doOnNext {
                    navigatorClient.navigatorManager.resetSession()
                }
                .flatMap (Function<Screen, ObservableSource<Screen>> {
                    when (credentialType) {
                        // Express reserve and J_WEST need no extra call, so the screen from
                        // moveToRegisterUser passes straight on.
                        CredentialType.EXPRESS_RESERVE,
                        CredentialType.J_WEST -> {
                            Observable.just(it)
                        }
                        // SMART_EX first switches the navigator to the SMART_EX base URL and signs
                        // up there.
                        CredentialType.SMART_EX -> startSigningUpForSmartEx()
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The flow ends here: registration starts and this activity finishes, on each
                    // emission.
                    startActivity(RegisterUserActivity.createIntent(this, credentialType, false))
                    finish()
                }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Opens the relief page for when no mail arrives. A screen of another type fails the cast and
     * reaches errorHandler.
     */
    override fun onNonDeliveryReliefForAllMailsRequested() {
        showProgress()
        navigatorClient
                .moveToNonDeliveryReliefForAllMails()
                .cast(ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen::class.java)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen : ConfirmationNumberNonDeliveryReliefForAllMailsUndeliveredScreen ->
                    showOnetimePasswordNonDeliveryFragment(OnetimePasswordNonDeliveryReliefViewModel(screen))
                }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Sets which relief buttons an OTP fragment shows, from the screen's mail and IVR flags.
     * Nothing happens if another fragment is in the container.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient
                .requestNonDeliveryRelief()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen : ConfirmationNumberNonDeliveryReliefScreen ->
                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    if (fragment is OnetimePasswordFragment) {
                        fragment.updateNonDeliveryReliefButtons(screen.isMailButtonShown(), screen.isIvrButtonShown())
                    }
                }
                .subscribe({ dismissProgress() }, errorHandler)
    }

    /** On the relief page: the code once more by mail (true) or by a voice call (false). */
    override fun onOnetimePasswordResend(isEmailResend: Boolean) =
        resendOnetimeCode(navigatorClient.requestOnetimeForNonDeliveryRelief(isEmailResend))

    override fun onRetryRequested() {
        handleBackPress()
    }

    /**
     * The password goes to authenticateForMailChange. The register screen it returns becomes the
     * change form, as in the check branch of submitPasswordForEdit.
     */
    override fun onPasswordEntered(password: String, calledFromName: String) {
        showProgress()
        navigatorClient
            .authenticateForMailChange(password)
            .map { it : UnReachMailRegisterScreen -> UnReachMailChangeViewModel(this, it.creditCompany, it.mailAddressList) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { showUnReachMailChangeFragment(it) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Order matters here. The version check yields the environment, the base URL and a fresh
     * session are set from it, and only then is signUpForSmartEx called, so sign-up runs against
     * SMART_EX. The final map widens the type to Observable<Screen> for the caller's flatMap.
     */
    private fun startSigningUpForSmartEx(): Observable<Screen> {
        return appConfig
                .checkVersionAndUpdateDefineIfNeed(Service.SMART_EX)
                .doOnNext { environment : BaseEnvironment ->
                    navigatorClient.navigatorManager.setBaseUrl(environment.environmentType.getBaseURL(Service.SMART_EX))
                    navigatorClient.navigatorManager.resetSession()
                }
                .flatMap { navigatorClient.signUpForSmartEx() }
                .map<Screen> { it }
    }

    /**
     * Forms reached mid-flow replace the container's fragment, while the flow's first screens are
     * added.
     */
    private fun showUnReachMailChangeFragment(unReachVM : UnReachMailChangeViewModel) {
        replaceFragmentInContainer(UnReachMailChangeFragment.newInstance(unReachVM))
    }

    private fun showUnReachMailCheckFragment(unReachVM : UnReachMailDescriptionViewModel) {
        replaceFragmentInContainer(UnReachMailCheckFragment.newInstance(unReachVM))
    }

    private fun showUnReachMailCompleteFragment(unReachVM : UnReachMailCompleteViewModel) {
        replaceFragmentInContainer(UnReachMailCompleteFragment.newInstance(unReachVM))
    }

    /**
     * FOREIGN or HOME follows isForeignBinary, the same check that skips the phone prompt for the
     * foreign build.
     */
    private fun showUnReachMailFragment(unReachVM : UnReachMailDescriptionViewModel) {
        addFragmentToContainer(
                UnReachMailFragment
                        .newInstance(
                                if (isForeignBinary()) {
                                    UnReachMailFragment.UnReachState.FOREIGN
                                } else {
                                    UnReachMailFragment.UnReachState.HOME
                                },
                                credentialType,
                                unReachVM
                        )
        )
    }

    private fun showUnRegisterMailCheckFragment(unReachVM : UnReachMailDescriptionViewModel) {
        addFragmentToContainer(UnRegisterMailCheckFragment.newInstance(unReachVM))
    }

    private fun showUnRegisterMailCompleteFragment(viewModel : UnRegisterMailCompleteViewModel) {
        replaceFragmentInContainer(UnRegisterMailCompleteFragment.newInstance(viewModel))
    }

    private fun showUnRegisterMailInputFragment(unReachVM : UnReachMailChangeViewModel) {
        replaceFragmentInContainer(UnRegisterMailInputFragment.newInstance(unReachVM))
    }

    private fun showUnRegisterPhoneFragment() {
        addFragmentToContainer(UnRegisterPhoneFragment.newInstance())
    }

    /**
     * hasToReplace defaults to true. Only onPhoneNumberSubmitted passes false, which adds the OTP
     * fragment on top instead.
     */
    private fun showOnetimePasswordFragment(normalScreen : NormalScreen, fragName : String, hasToReplace : Boolean = true) {
        val model = OneTimePasswordViewModel(normalScreen)
        if (hasToReplace) {
            replaceFragmentInContainer(OnetimePasswordFragment.newInstance(fragName, model))
        } else {
            addFragmentToContainer(OnetimePasswordFragment.newInstance(fragName, model))
        }
    }

    private fun showOnetimePasswordNonDeliveryFragment (model: OnetimePasswordNonDeliveryReliefViewModel) {
        replaceFragmentInContainer(OnetimePasswordNonDeliveryReliefFragment.newInstance(model))
    }

    /**
     * Every show helper goes through this helper or addFragmentToContainer into R.id.container,
     * which is where findFragmentById looks for the current screen.
     */
    private fun replaceFragmentInContainer(fragment: Fragment) {
        replaceFragment(R.id.container, fragment, true)
    }

    private fun addFragmentToContainer(fragment: Fragment) {
        addFragment(R.id.container, fragment, true)
    }

    companion object {
        /**
         * The view model is stored under its class's simple name, and onCreate reads it back with
         * that same key on first creation and on recreation, so the key must not change on only
         * one side. It must be Serializable to go into the bundle.
         */
        fun createIntent(context: Context, viewModel: UnReachMailViewModel): Intent {
            return Intent(context, UnReachMailActivity::class.java).apply {
                putExtras(
                        bundleOf(
                                Pair(UnReachMailViewModel::class.java.simpleName, viewModel as Serializable)
                        )
                )
            }
        }
    }
}
