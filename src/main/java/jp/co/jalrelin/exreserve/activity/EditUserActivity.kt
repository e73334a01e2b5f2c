/*
 * Hosts the member-information editing flow. onCreate picks the first fragment from the intent
 * extras, and the fragments in R.id.container then call back through the listener interfaces. Each
 * callback runs NavigatorClient requests on the io scheduler and observes them on the main thread
 * between showProgress and dismissProgress, then swaps fragments or starts the dashboard. The
 * @State flags decide which branch a chain takes, and the startDashBoard methods read the view
 * models gathered along the chains. An update first reaches the one-time password screen, which
 * sets isClickUpdateButton, and only a later submitPasswordForEdit finishes it.
 */
package jp.co.jalrelin.exreserve.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.evernote.android.state.State

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityEditUserBinding
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardInputFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.BaseEditUserInfoFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoExpressFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoForeignFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoPhoneNumberFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoSmartEXFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.creditcard_auth.CreditCardAuthScreenType
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.enums.Prefectures
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.SmsAuthenticationScreen
import jp.co.jalrelin.exreserve.screen.creditcard.CreditCardInputScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.viewmodel.mail.MailViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoInputErrorValidationViewModel
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel

/**
 * Implements every fragment listener of the flow, so each fragment in R.id.container reaches the
 * server only through these callbacks. ActionBarEditable is satisfied by the injected
 * actionBarManager.
 */
class EditUserActivity : BaseActivity(),
    UserInfoFragment.OnUserInfoListener,
    OnetimePasswordFragment.OnetimePasswordListener,
    BaseEditUserInfoFragment.EditUserInfoBaseListener,
    EditUserInfoExpressFragment.EditUserInfoExpressListener,
    EditUserInfoSmartEXFragment.EditUserInfoSmartEXListener,
    EditUserInfoPhoneNumberFragment.EditUserInfoPhoneNumberListener,
    CreditCardInputFragment.CreditCardInputListener,
    CreditCardNoticeFragment.CreditCardNoticeListener,
    CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    ICCardInputFragment.ICCardInputListener,
    ActionBarEditable {

    private lateinit var binding: ActivityEditUserBinding

    /**
     * Set only from the phone-number intent extra in onCreate. submitPasswordForEdit treats it
     * like transitionsViaAllMailsUndelivered, so the flow ends on the dashboard with ad control
     * and push history instead of the plain one.
     */
    @State
    var transitionsViaSomeMailsUndelivered: Boolean = false
    /**
     * Becomes true when onCreate finds extras with neither the phone-number key nor the
     * MenuViewModel key, as in an intent from createUserInfoIntent. While it is true, back is
     * ignored on every edit form, and a finished update leaves through
     * startDashBoardWithAdControl.
     */
    @State
    var transitionsViaAllMailsUndelivered: Boolean = false
    /**
     * Copied from the MenuViewModel extra and passed into each UserInfoViewModel rebuilt from a
     * server screen. It stays null when the activity was not started with a menu view model.
     */
    @State
    var jWestUserId: String? = null
    /**
     * Taken from the MenuViewModel extra or from the MembershipStatusType extra. It is forwarded
     * unchanged to the edit form fragments and to both register calls, and null is a value it can
     * hold.
     */
    @State
    var membershipStatusType: MembershipStatusType? = null
    /**
     * Set true once a register or phone call answers with SmsAuthenticationScreen, and nothing
     * here sets it back. While it is true, the one-time password fragment is added over the form,
     * back from that fragment goes through backFromOnetimePassword, and submitPasswordForEdit
     * completes the update instead of opening the form.
     */
    @State
    var isClickUpdateButton = false
    /**
     * Must be assigned before any callback that reads it, such as onActivityResult or
     * onCardNumberSubmitted; reading it earlier throws UninitializedPropertyAccessException. The
     * branch at the end of onCreate shows a local view model and does not assign this field.
     */
    @State
    lateinit var userInfoViewModel: UserInfoViewModel
    /**
     * adViewModel and pushNotificationHistoryInfoViewModel are filled only by the ad-control
     * chains. Both are unwrapped with !! in startDashBoardWithAdControl, so that method may run
     * only after both doOnNext steps have run.
     */
    @State
    var adViewModel: AdControlViewModel? = null
    @State
    var menuViewModel: MenuViewModel? = null
    /**
     * Set to null at the start of onRegisterUserInfoSmartEX and onRegisterUserInfoExpress, and
     * filled only after getReservationListScreen emits. Every dashboard intent built here accepts
     * it as nullable.
     */
    @State
    var reserveListViewModel: ReserveListViewModel? = null
    @State
    var pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel? = null
    @State
    var cardNumber: String? = null
    @State
    var cardMonth: String? = null
    @State
    var cardYear: String? = null

    @Inject
    lateinit var navigatorClient: NavigatorClient
    @Inject
    lateinit var userAccountManager: UserAccountManager

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    companion object {

        /**
         * Opens the edit form directly, because onCreate sees both the MenuViewModel key and a
         * UserInfoViewModel extra.
         */
        fun createMenuIntent(context: Context, viewModel: MenuViewModel, userInfoViewModel: UserInfoViewModel): Intent {
            val intent = Intent(context, EditUserActivity::class.java)
            intent.putExtra(MenuViewModel::class.java.simpleName, viewModel)
            intent.putExtra(UserInfoViewModel::class.java.simpleName, userInfoViewModel)
            return intent
        }

        /**
         * Carries neither the phone-number key nor the MenuViewModel key, so onCreate treats the
         * start as coming from all mails undelivered and blocks back on the form.
         */
        fun createUserInfoIntent(context: Context, userInfoViewModel: UserInfoViewModel, type: MembershipStatusType?): Intent {
            val intent = Intent(context, EditUserActivity::class.java)
            intent.putExtra(UserInfoViewModel::class.java.simpleName, userInfoViewModel)
            intent.putExtra(MembershipStatusType::class.java.simpleName, type)
            return intent
        }

        /**
         * onCreate checks the phone-number key first, so on first creation this intent opens the
         * phone form. The flag marks a start from some mails undelivered.
         */
        fun createPhoneNumberIntent(context: Context, phoneNumber: String?, transitionsViaSomeMailsUndelivered: Boolean = false): Intent {
            val intent = Intent(context, EditUserActivity::class.java)
            intent.putExtra("ARG_PHONE_NUMBER", phoneNumber)
            intent.putExtra("ARG_TRANSITIONS_VIA_SOME_MAILS_UNDELIVERED", transitionsViaSomeMailsUndelivered)
            return intent
        }

        /**
         * Without a UserInfoViewModel extra, onCreate shows UserInfoFragment and passes it the SMS
         * flag.
         */
        fun createSmsAuthenticationIntent(context: Context, viewModel: MenuViewModel, isSmsAuthentication: Boolean): Intent {
            val intent = Intent(context, EditUserActivity::class.java)
            intent.putExtra(MenuViewModel::class.java.simpleName, viewModel)
            intent.putExtra("INTENT_IS_SMS_AUTHENTICATION", isSmsAuthentication)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the branches below, since showEditUserInfoForType, which
        // they call, reads userAccountManager.
        appComponent.injectEditUserActivity(this)
        binding = ActivityEditUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)
        // Runs on every back stack change, pushes as well as pops. If the fragment then in the
        // container implements DetectPopBackStackFragment, its onPopBackStack is called.
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment is DetectPopBackStackFragment) {
                fragment.onPopBackStack()
            }
        }

        // Skipped on recreation, where the FragmentManager restores the fragments; building the
        // first screen again would add a second copy.
        if (savedInstanceState == null) {
            val extras = this.intent.extras
            if (extras != null) {
                // The keys are checked in a fixed order: the phone-number key wins, then the
                // MenuViewModel key, and any other extras fall through to the user-info path. For
                // example, an intent from createSmsAuthenticationIntent has the MenuViewModel key
                // but no UserInfoViewModel extra, so UserInfoFragment is shown with its SMS flag.
                if (extras.containsKey("ARG_PHONE_NUMBER")) {
                    // containsKey is true even when createPhoneNumberIntent was given a null phone
                    // number, so this branch then shows the phone form with a null number.
                    transitionsViaSomeMailsUndelivered = extras.getBoolean("ARG_TRANSITIONS_VIA_SOME_MAILS_UNDELIVERED")
                    showPhoneNumberFragment(extras.getString("ARG_PHONE_NUMBER"), transitionsViaSomeMailsUndelivered)
                    return
                } else if (extras.containsKey(MenuViewModel::class.java.simpleName)) {
                    // The cast requires a MenuViewModel under this key. jWestUserId and
                    // membershipStatusType are copied from it into the @State fields that later
                    // view models and fragments read.
                    menuViewModel = this.intent.getSerializableExtra(MenuViewModel::class.java.simpleName) as MenuViewModel
                    jWestUserId = menuViewModel!!.jWestUserId
                    membershipStatusType = menuViewModel!!.membershipStatusType
                    // Present for createMenuIntent, which goes straight to the edit form. Absent
                    // for createSmsAuthenticationIntent, which starts at UserInfoFragment.
                    val userInfoViewModel = this.intent.getSerializableExtra(UserInfoViewModel::class.java.simpleName)
                    if (userInfoViewModel != null) {
                        this.userInfoViewModel = userInfoViewModel as UserInfoViewModel
                        showEditUserInfoForType(this.userInfoViewModel, false)
                    } else {
                        showUserInfoFragment(this.intent.getBooleanExtra("INTENT_IS_SMS_AUTHENTICATION", false))
                    }
                    return
                }

                // Reached by createUserInfoIntent. The UserInfoViewModel extra is required here,
                // since a missing one fails the non-null cast, while the MembershipStatusType
                // extra may be null.
                transitionsViaAllMailsUndelivered = true
                membershipStatusType = this.intent.getSerializableExtra(MembershipStatusType::class.java.simpleName) as MembershipStatusType?
                val viewModel = this.intent.getSerializableExtra(UserInfoViewModel::class.java.simpleName) as UserInfoViewModel
                showEditUserInfoForType(viewModel, false)
                // The alert is requested after the form fragment, so it appears over the form. An
                // empty errorMessage shows nothing.
                if (viewModel.errorMessage.isNotEmpty()) {
                    showAlertDialog(viewModel.errorMessage)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button runs the same back handling as the system back button, through
        // onBackPressedDispatcher.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the EX IC card list started in startExIcCardListActivity()
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            // The IC card list reports the chosen card and the display flag in its result. The
            // form is rebuilt from them by popping to the existing form and adding a new one with
            // isUpdated true.
            userInfoViewModel.updateIcCardIdi(data.getStringExtra("arg_ex_ic_card_list_idi"))
            userInfoViewModel.updateDefaultIcDisplay(data.getBooleanExtra("arg_ex_ic_card_is_default_ic_display", false))
            replaceEditUserInfoFragment(userInfoViewModel, true)

            // The change dialog appears only when the list reports an update; a plain selection
            // just refreshes the form.
            if (data.getBooleanExtra("arg_ex_ic_card_list_is_update", false)) {
                showUserInfoChangeDialog()
            }
        }
    }

    /**
     * The cases are checked in order: screens where back is ignored, the one-time password
     * fragment after an update click, edit inputs that ask before leaving, and everything else
     * popping directly. For example, with the SmartEX form on top and
     * transitionsViaAllMailsUndelivered false, the confirm dialog appears, and confirming finishes
     * the activity.
     */
    override fun handleBackPress() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is CreditCardAuthWebViewFragment
                || fragment is EditUserInfoPhoneNumberFragment
                || (fragment is BaseEditUserInfoFragment && transitionsViaAllMailsUndelivered)) {
            // Back navigation is disabled on these screens
            return
        } else if (isClickUpdateButton && fragment is OnetimePasswordFragment) {
            showProgress()
            // The server is moved back off the one-time password step first. Only then is the
            // fragment popped, in doOnNext on the main thread. If the request fails, errorHandler
            // runs and no fragment is popped.
            navigatorClient.backFromOnetimePassword()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { dispatchBackPress() }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
        } else {
            // isFinish is true only when an edit form itself is on top, so confirming leaves the
            // activity. On the IC card or credit card input, confirming only pops back to the
            // form.
            if (isEditInputFragmentShown()) {
                showBackAgreeDialog(isBaseEditUserInfoFragmentShown())
            } else {
                dispatchBackPress()
            }
        }
    }

    /**
     * Sends the SmartEX form to the server and reacts to the first screen that comes back:
     * validation errors, an SMS check, or success. On success the chain confirms the edit, then
     * refreshes the reservation list and the menu. It ends on the dashboard with a completion
     * toast, or on the ad-control dashboard when transitionsViaAllMailsUndelivered is set.
     */
    override fun onRegisterUserInfoSmartEX(viewModel: UserInfoViewModel) {
        val mailResult = MailViewModel(this).toMailAddressInfoList(viewModel.mailAddresses)
        reserveListViewModel = null
        LocalizeLanguageManager.updateLocale()

        // The not-selected label is a display string, so it is compared with the localized
        // resource and sent as an empty prefecture. For example, a form still showing that label
        // sends "", and a null prefecture also sends "".
        val address = if (viewModel.prefecture == getString(Prefectures.NOT_SELECTED.stringRes)) {
            ""
        } else {
            viewModel.prefecture ?: ""
        }

        showProgress()
        // name, nameKana, nameAlphabet and the three birth fields are unwrapped with !!, so they
        // must be filled before this call. A null one throws before any request is sent.
        navigatorClient.registerUserInfoSmartEX(mailResult, viewModel.name!!,
                viewModel.isMale,
                viewModel.nameKana!!,
                viewModel.nameAlphabet!!,
                viewModel.occupation.code,
                viewModel.postCode,
                address,
                viewModel.address1,
                viewModel.address2,
                viewModel.isOverseasAddress,
                viewModel.nearestStation?.code,
                viewModel.birthYear!!,
                viewModel.birthMonth!!,
                viewModel.birthDay!!,
                viewModel.isMailMagazineRequested,
                viewModel.homePhoneNumber,
                viewModel.mobilePhoneNumber,
                viewModel.officePhoneNumber,
                viewModel.officeName,
                viewModel.seatType.code,
                viewModel.emergencyContactName,
                viewModel.emergencyContactPhoneNumber,
                viewModel.companyName,
                viewModel.departmentName,
                viewModel.workPhoneNumber,
                viewModel.isNoticeAccepted,
                membershipStatusType)
                .filter { screen ->
                    when (screen) {
                        is EditUserInformationScreen -> {
                            // A returned EditUserInformationScreen carries validation errors. They
                            // are shown in DetailActivity and the chain stops here, leaving the
                            // form as it was.
                            dismissProgress()
                            navigateToDetail(UserInfoInputErrorValidationViewModel(screen))
                            false
                        }
                        is SmsAuthenticationScreen -> {
                            // The outer chain stops here by returning false. The one-time password
                            // screen is loaded in its own subscription, and the update is finished
                            // later in submitPasswordForEdit.
                            navigatorClient.requestOnetimePassword(true)
                                .compose(bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    showOnetimePasswordFragment(isClickUpdateButton, it,
                                            EditUserInfoSmartEXFragment::class.java.simpleName)
                                }
                                .subscribe({
                                    dismissProgress()
                                }, errorHandler)
                            isClickUpdateButton = true
                            false
                        }
                        else -> true
                    }
                }
                .flatMap {
                    // Only a screen other than the two above reaches this step. Each request waits
                    // for the previous one, the confirm result is not read, and only the
                    // reservation list and the menu results are kept.
                    navigatorClient.editUserConfirmScreen(userAccountManager.credentialType, DeviceTokenManager.getDeviceToken(this))
                }
                .flatMap {
                    navigatorClient.getReservationListScreen()
                }
                .doOnNext {
                    reserveListViewModel = ReserveListViewModel(it)
                }
                .flatMap {
                    navigatorClient.menuScreenObservable()
                }
                .doOnNext {
                    menuViewModel = MenuViewModel(it)
                }
                .filter {
                    // When the flag is set, this filter starts a separate chain that ends on the
                    // ad-control dashboard and returns false, so the outer chain stops without the
                    // toast. Otherwise it returns true.
                    if (transitionsViaAllMailsUndelivered) {
                        navigatorClient.adControlInfo()
                                .doOnNext {
                                    adViewModel = AdControlViewModel(it)
                                }
                                .flatMap {
                                    navigatorClient.getPushNotificationHistoryInfo()
                                }
                                .doOnNext {
                                    pushNotificationHistoryInfoViewModel = PushNotificationHistoryInfoViewModel(it)
                                }
                                .flatMap {
                                    navigatorClient.trainSearchScreen()
                                }
                                .compose(bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    dismissProgress()
                                    startDashBoardWithAdControl()
                                }, errorHandler)
                        false
                    } else {
                        true
                    }
                }
                .flatMap {
                    // The train search result is not read; the dashboard starts only after this
                    // request completes.
                    navigatorClient.trainSearchScreen()
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    startDashBoardWithNoError()
                    Toast.makeText(this, getString(R.string.change_member_info_complete), Toast.LENGTH_LONG).show()
                }, errorHandler)
    }

    /**
     * Follows the same flow as onRegisterUserInfoSmartEX but sends the Express form. nameAlphabet
     * may be null, no kana or birth date is sent, and the card type and IC card fields are
     * included. The one-time password fragment records EditUserInfoExpressFragment as its caller.
     */
    override fun onRegisterUserInfoExpress(viewModel: UserInfoViewModel) {
        val mailResult = MailViewModel(this).toMailAddressInfoList(viewModel.mailAddresses)
        reserveListViewModel = null
        LocalizeLanguageManager.updateLocale()

        val address = if (viewModel.prefecture == getString(Prefectures.NOT_SELECTED.stringRes)) {
            ""
        } else {
            viewModel.prefecture ?: ""
        }

        showProgress()
        // Only name is unwrapped with !! here, so it is the one field that must be non-null before
        // the call.
        navigatorClient.registerUserInfoExpress(mailResult, viewModel.name!!,
                viewModel.isMale,
                viewModel.nameAlphabet,
                viewModel.occupation.code,
                viewModel.postCode,
                address,
                viewModel.address1,
                viewModel.address2,
                viewModel.isOverseasAddress,
                viewModel.nearestStation?.code,
                viewModel.isMailMagazineRequested,
                viewModel.homePhoneNumber,
                viewModel.mobilePhoneNumber,
                viewModel.officePhoneNumber,
                viewModel.officeName,
                viewModel.cardType.code,
                viewModel.seatType.code,
                viewModel.isIcCardRegistered,
                viewModel.icCardIdi,
                viewModel.emergencyContactName, viewModel.emergencyContactPhoneNumber,
                viewModel.companyName, viewModel.departmentName, viewModel.workPhoneNumber, viewModel.isNoticeAccepted,
                membershipStatusType
        )
                .filter { screen ->
                    when (screen) {
                        is EditUserInformationScreen -> {
                            dismissProgress()
                            navigateToDetail(UserInfoInputErrorValidationViewModel(screen))
                            false
                        }
                        is SmsAuthenticationScreen -> {
                            navigatorClient.requestOnetimePassword(true)
                                    .compose(bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext {
                                        showOnetimePasswordFragment(isClickUpdateButton, it,
                                                EditUserInfoExpressFragment::class.java.simpleName)
                                    }
                                    .subscribe({
                                        dismissProgress()
                                    }, errorHandler)
                            isClickUpdateButton = true
                            false
                        }
                        else -> true
                    }
                }
                .flatMap {
                    navigatorClient.editUserConfirmScreen(userAccountManager.credentialType, DeviceTokenManager.getDeviceToken(this))
                }
                .flatMap {
                    navigatorClient.getReservationListScreen()
                }
                .doOnNext {
                    reserveListViewModel = ReserveListViewModel(it)
                }
                .flatMap {
                    navigatorClient.menuScreenObservable()
                }
                .doOnNext {
                    menuViewModel = MenuViewModel(it)
                }
                .filter {
                    if (transitionsViaAllMailsUndelivered) {
                        navigatorClient.adControlInfo()
                                .doOnNext {
                                    adViewModel = AdControlViewModel(it)
                                }
                                .flatMap {
                                    navigatorClient.getPushNotificationHistoryInfo()
                                }
                                .doOnNext {
                                    pushNotificationHistoryInfoViewModel = PushNotificationHistoryInfoViewModel(it)
                                }
                                .flatMap {
                                    navigatorClient.trainSearchScreen()
                                }
                                .compose(bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    dismissProgress()
                                    startDashBoardWithAdControl()
                                }, errorHandler)
                        false
                    } else {
                        true
                    }
                }
                .flatMap {
                    navigatorClient.trainSearchScreen()
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    startDashBoardWithNoError()
                    Toast.makeText(this, getString(R.string.change_member_info_complete), Toast.LENGTH_LONG).show()
                }, errorHandler)
    }

    /**
     * Used when the phone form was not reached through undelivered mails. It has no ad-control
     * branch, and success ends in startDashBoardAfterPhoneChange without a toast.
     */
    override fun onRegisterUserInfoPhoneNumber(phoneNumber: String) {
        showProgress()
        navigatorClient.editUserInputCheckForPhoneNumber(phoneNumber, userAccountManager.credentialType)
                .filter { screen ->
                    when (screen) {
                        is EditUserInformationScreen -> {
                            dismissProgress()
                            navigateToDetail(UserInfoInputErrorValidationViewModel(screen))
                            false
                        }
                        is SmsAuthenticationScreen -> {
                            navigatorClient.requestOnetimePassword(true)
                                    .compose(bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext {
                                        showOnetimePasswordFragment(isClickUpdateButton, it,
                                                EditUserInfoPhoneNumberFragment::class.java.simpleName)
                                    }
                                    .subscribe({
                                        dismissProgress()
                                    }, errorHandler)
                            isClickUpdateButton = true
                            false
                        }
                        else -> true
                    }
                }
                .flatMap {
                    navigatorClient.editUserConfirmScreen(userAccountManager.credentialType, DeviceTokenManager.getDeviceToken(this))
                }
                .flatMap {
                    navigatorClient.getReservationListScreen()
                }
                .doOnNext {
                    reserveListViewModel = ReserveListViewModel(it)
                }
                .flatMap {
                    navigatorClient.menuScreenObservable()
                }
                .doOnNext {
                    menuViewModel = MenuViewModel(it)
                }
                .flatMap {
                    navigatorClient.trainSearchScreen()
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    startDashBoardAfterPhoneChange()
                }, errorHandler)
    }

    /**
     * Differs from onRegisterUserInfoPhoneNumber only in the success path. Ad control and push
     * notification history are always fetched inline, and the ad-control dashboard is started.
     */
    override fun onRegisterUserInfoPhoneNumberViaSomeMailsUndelivered(phoneNumber: String) {
        showProgress()
        navigatorClient.editUserInputCheckForPhoneNumber(phoneNumber, userAccountManager.credentialType)
                .filter { screen ->
                    when (screen) {
                        is EditUserInformationScreen -> {
                            dismissProgress()
                            navigateToDetail(UserInfoInputErrorValidationViewModel(screen))
                            false
                        }
                        is SmsAuthenticationScreen -> {
                            navigatorClient.requestOnetimePassword(true)
                                    .compose(bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext {
                                        showOnetimePasswordFragment(isClickUpdateButton, it,
                                                EditUserInfoPhoneNumberFragment::class.java.simpleName)
                                    }
                                    .subscribe({
                                        dismissProgress()
                                    }, errorHandler)
                            isClickUpdateButton = true
                            false
                        }
                        else -> true
                    }
                }
                .flatMap {
                    navigatorClient.editUserConfirmScreen(userAccountManager.credentialType, DeviceTokenManager.getDeviceToken(this))
                }
                .flatMap {
                    navigatorClient.getReservationListScreen()
                }
                .doOnNext {
                    reserveListViewModel = ReserveListViewModel(it)
                }
                .flatMap {
                    navigatorClient.menuScreenObservable()
                }
                .doOnNext {
                    menuViewModel = MenuViewModel(it)
                }
                .flatMap {
                    navigatorClient.adControlInfo()
                }
                .doOnNext {
                    adViewModel = AdControlViewModel(it)
                }
                .flatMap {
                    navigatorClient.getPushNotificationHistoryInfo()
                }
                .doOnNext {
                    pushNotificationHistoryInfoViewModel = PushNotificationHistoryInfoViewModel(it)
                }
                .flatMap {
                    navigatorClient.trainSearchScreen()
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    startDashBoardWithAdControl()
                }, errorHandler)
    }

    /**
     * Handles only an EditUserInformationScreen: the view model takes the returned data, the form
     * is rebuilt as updated and the change dialog opens. Any other screen is ignored.
     */
    override fun onCreditCardAuthSuccess(screen: Screen) {
        when (screen) {
            is EditUserInformationScreen -> {
                userInfoViewModel.update(this, screen)
                replaceEditUserInfoFragment(userInfoViewModel, true)
                showUserInfoChangeDialog()
            }
        }
    }

    /**
     * The input screen leads to the notice screen, and the notice screen's next starts the card
     * authentication. The typed card fields are cleared first.
     */
    override fun onCreditCardInputComplete(cardNumber: String, year: String, month: String, cardholderName: String) {
        showCreditCardNoticeFragment(cardNumber, year, month, cardholderName)
    }

    /**
     * Moves the server back to the edit screen and into credit card input, then submits the card
     * only if the input screen still accepts input. If the result is an EditUserInformationScreen,
     * the form is refreshed as after a finished authentication. Otherwise the authentication web
     * view opens with the session and the tanking info.
     */
    override fun onCreditCardAuthStart(cardNumber: String, year: String, month: String, cardholderName: String) {
        showProgress()
        navigatorClient.backCreditToEditUserInfo()
                .flatMap { navigatorClient.navigateToCreditCardInput() }
                .flatMap {
                    // The cast assumes navigateToCreditCardInput answers with a
                    // CreditCardInputScreen. When that screen does not accept input, it is passed
                    // on unchanged.
                    if ((it as CreditCardInputScreen).isInput()) {
                        navigatorClient.creditCardInput(cardNumber, year, month, cardholderName)
                    } else {
                        Observable.just<Screen>(it)
                    }
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen ->
                    if (screen is EditUserInformationScreen) {
                        userInfoViewModel.update(this, screen)
                        replaceEditUserInfoFragment(userInfoViewModel, true)
                        showUserInfoChangeDialog()
                        return@doOnNext
                    }
                    val inputScreen = screen as CreditCardInputScreen
                    // requireNotNull throws when tanking info is absent. Inside doOnNext that
                    // exception becomes an error delivered to errorHandler.
                    val tankingInfo = requireNotNull(inputScreen.tankingInfo)
                    // month and year are joined in that order, so month "08" and year "27" give
                    // "0827". The web view fragment is added to the back stack.
                    replaceFragment(
                            fragment = CreditCardAuthWebViewFragment.newInstance(
                                    CreditCardAuthScreenType.Tanking(inputScreen.getSession(), tankingInfo, cardNumber,
                                            month + year, cardholderName),
                                    CreditCardAuthWebViewFragment.FromType.UserModify),
                            addToBackStack = true)
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    /**
     * The notice screen's next goes through the same server steps as a direct start.
     */
    override fun onCreditCardNoticeNext(cardNumber: String, year: String, month: String, cardholderName: String) {
        onCreditCardAuthStart(cardNumber, year, month, cardholderName)
    }

    /**
     * Refreshes which non-delivery relief buttons the one-time password fragment shows. If another
     * fragment is on top when the answer arrives, the result is dropped.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient.requestNonDeliveryRelief()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    if (fragment is OnetimePasswordFragment) {
                        fragment.updateNonDeliveryReliefButtons(it.isMailButtonShown(), it.isIvrButtonShown())
                    }
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    /**
     * The view model is stored first because the IC card list result, handled in onActivityResult,
     * updates this field and rebuilds the form from it.
     */
    override fun onExIcCardListRequested(viewModel: UserInfoViewModel) {
        this.userInfoViewModel = viewModel
        showProgress()
        navigatorClient.navigateToEditUserInformation()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    startExIcCardListActivity()
                }, errorHandler)
    }

    /**
     * Stores the form first, so onCreditCardAuthSuccess and onCreditCardAuthStart can update it.
     * The server is then moved to credit card input before the input fragment appears.
     */
    override fun onUserInfoCreditCardRequested(viewModel: UserInfoViewModel) {
        this.userInfoViewModel = viewModel
        showProgress()
        navigatorClient.navigateToCreditCardInput()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    showCreditCardInputFragment()
                }, errorHandler)
    }

    /**
     * The IC card input fragment is built from the stored view model once the server is back on
     * the edit screen. The entered number returns through onCardNumberSubmitted or
     * onCardNumberUpdated.
     */
    override fun onUserInfoIcCardRegister(viewModel: UserInfoViewModel) {
        this.userInfoViewModel = viewModel
        showProgress()
        navigatorClient.navigateToEditUserInformation()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    showFragment(R.id.container, ICCardInputFragment.newInstance(this.userInfoViewModel))
                }, errorHandler)
    }

    /**
     * Starts the read path. Unless an update click already set isClickUpdateButton, the password
     * fragment replaces UserInfoFragment, and a correct password later opens the form in
     * submitPasswordForEdit.
     */
    override fun requestUserInfoEdit(isSms: Boolean) {
        showProgress()
        navigatorClient.requestOnetimePassword(isSms)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    showOnetimePasswordFragment(isClickUpdateButton, it, UserInfoFragment::class.java.simpleName)
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    /**
     * The server answers the registration with edit screen data. The form is rebuilt from it as
     * updated and the change dialog opens; onCardNumberUpdated below does the same.
     */
    override fun onCardNumberSubmitted(icCardNumber: String) {
        showProgress()
        navigatorClient.icCardRegistration(icCardNumber)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    userInfoViewModel.update(this, it)
                    replaceEditUserInfoFragment(userInfoViewModel, true)
                    showUserInfoChangeDialog()
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    override fun onCardNumberUpdated(icCardNumber: String) {
        showProgress()
        navigatorClient.icCardRegistration(icCardNumber)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    userInfoViewModel.update(this, it)
                    replaceEditUserInfoFragment(userInfoViewModel, true)
                    showUserInfoChangeDialog()
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    /**
     * The screen is read as a NormalScreen when it is one; otherwise the view model gets null. A
     * null notice leaves an empty message list.
     */
    override fun onOnetimePasswordResend(isEmailResend: Boolean) {
        showProgress()
        navigatorClient.requestOnetimeFromEditUserInfoForNonDeliveryRelief(isEmailResend)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    if (fragment is OnetimePasswordFragment) {
                        fragment.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
                    }
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    /**
     * When the member has no phone number registered, the phone form replaces the screen and no
     * view model is built. Otherwise the form opens from the returned screen with the kept
     * jWestUserId.
     */
    override fun onInputConfirmationNumber(password: String, calledFromName: String) {
        showProgress()
        navigatorClient.inputConfirmationNumber(password, userAccountManager.credentialType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { screen ->
                    if (screen.isPhoneNumberUnregistered) {
                        showPhoneNumberFragment(screen.phoneNumber, false)
                        return@doOnNext
                    }
                    userInfoViewModel = UserInfoViewModel(this, screen, jWestUserId)
                    showEditUserInfoForType(userInfoViewModel, false)
                }
                .subscribe({
                    dismissProgress()
                }, errorHandler)
    }

    /**
     * The flag chooses the branch. After an update click, the password completes the update and
     * the chain ends on a dashboard. Without one, the password only unlocks reading, and the form
     * opens with the data it returns. For example, a password entered after the phone form's SMS
     * check takes the first branch and ends in startDashBoardAfterPhoneChange.
     */
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        if (isClickUpdateButton) {
            navigatorClient.submitOnetimePassword(password)
                    .flatMap {
                        navigatorClient.editUserConfirmScreen(userAccountManager.credentialType, DeviceTokenManager.getDeviceToken(this))
                    }
                    .flatMap {
                        navigatorClient.getReservationListScreen()
                    }
                    .doOnNext {
                        reserveListViewModel = ReserveListViewModel(it)
                    }
                    .flatMap {
                        navigatorClient.menuScreenObservable()
                    }
                    .doOnNext {
                        menuViewModel = MenuViewModel(it)
                    }
                    .filter {
                        // Either undelivered-mail flag sends the member to the ad-control
                        // dashboard through a separate chain, and the outer chain stops here.
                        if (transitionsViaSomeMailsUndelivered || transitionsViaAllMailsUndelivered) {
                            navigatorClient.adControlInfo()
                                    .doOnNext {
                                        adViewModel = AdControlViewModel(it)
                                    }
                                    .flatMap {
                                        navigatorClient.getPushNotificationHistoryInfo()
                                    }
                                    .doOnNext {
                                        pushNotificationHistoryInfoViewModel = PushNotificationHistoryInfoViewModel(it)
                                    }
                                    .flatMap {
                                        navigatorClient.trainSearchScreen()
                                    }
                                    .compose(bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        dismissProgress()
                                        startDashBoardWithAdControl()
                                    }, errorHandler)
                            false
                        } else {
                            true
                        }
                    }
                    .flatMap {
                        navigatorClient.trainSearchScreen()
                    }
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissProgress()
                        // calledFromName is the caller recorded when the password fragment was
                        // created. Only the phone form skips the completion toast.
                        if (calledFromName == EditUserInfoPhoneNumberFragment::class.java.simpleName) {
                            startDashBoardAfterPhoneChange()
                        } else {
                            startDashBoardWithNoError()
                            Toast.makeText(this, getString(R.string.change_member_info_complete), Toast.LENGTH_LONG).show()
                        }
                    }, errorHandler)
        } else {
            navigatorClient.editUserInformationScreen(userAccountManager.credentialType, password)
                    .map {
                        // The assignment runs in map, ahead of observeOn. The form is shown only
                        // afterwards, in doOnNext on the main thread.
                        userInfoViewModel = UserInfoViewModel(this, it, jWestUserId)
                    }
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        showEditUserInfoForType(userInfoViewModel, false)
                    }
                    .subscribe({
                        dismissProgress()
                    }, errorHandler)
        }
    }

    override fun onCardRegistered(icCardNumber: String, icCardName: String, isShow: Boolean) {
    }

    /**
     * Looks up the address for a post code without a progress indicator. The address is filled
     * into the edit form only if that form is still on top when the answer arrives.
     */
    override fun onInputPostCode(postCode: String) {
        navigatorClient.findAddressByPostCode(postCode)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    if (fragment is BaseEditUserInfoFragment) {
                        fragment.setAddress(postCode, it)
                    }
                }
                .subscribe({
                }, {
                })
    }

    /**
     * A network error only shows an alert. Other errors first fetch the server's error screen: a
     * CreditCardInputScreen there pops back to the credit card input fragment, and then the error
     * flags decide where the member goes.
     */
    override fun onNavigatorError(error: NavigatorError) {
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }

        navigatorClient
                .errorScreen()
                .groupBy {
                    // groupBy splits the error screens so that only credit card input screens
                    // trigger the pop; the others pass through hide() unchanged.
                    it is CreditCardInputScreen
                }
                .flatMap { group ->
                    if (group.key == true) {
                        group.map { it as CreditCardInputScreen }
                                .doOnNext {
                                    popBackStackExclusive(CreditCardInputFragment::class.java.simpleName)
                                }
                    } else {
                        group.hide()
                    }
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    // With the notice screen on top, a card input or card auth error returns to
                    // the input fragment.
                    if (error.isCreditCardInputError || error.isCreditCardAuthError) {
                        if (supportFragmentManager.findFragmentById(R.id.container) is CreditCardNoticeFragment) {
                            popBackStackExclusive(CreditCardInputFragment::class.java.simpleName)
                        }
                    }
                    when {
                        // The first matching case wins, so an expired card that is also a warning
                        // goes to the dashboard with CREDIT_CARD_EXPIRED. Alert errors go to
                        // showErrorMessage, and anything else opens ErrorActivity.
                        error.isCreditCardExpired -> startDashBoardWithErrorType(ExtraErrorType.CREDIT_CARD_EXPIRED)
                        error.isReservationLimit -> startDashBoardWithErrorType(ExtraErrorType.RESERVATION_LIMIT)
                        error.isWarning -> startDashBoardWithErrorType(ExtraErrorType.NONE)
                        error.type == NavigatorErrorType.ALERT_ERROR || error.type == NavigatorErrorType.ALERT_CARD_INPUT_INVALID ->
                            showErrorMessage(userAccountManager.credentialType, error)
                        else -> showErrorForNavigatorError(error)
                    }
                }, {
                    // If fetching the error screen itself fails, a system error is shown in place
                    // of the original error.
                    dismissProgress()
                    it.printStackTrace()
                    showErrorForNavigatorError(NavigatorError.createSystemError(null))
                })
    }

    /**
     * Unlike onNavigatorError, any returned error screen pops back to the credit card input
     * fragment, and no dashboard case is checked.
     */
    override fun onCreditCardAuthError(error: NavigatorError) {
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
                    popBackStackExclusive(CreditCardInputFragment::class.java.simpleName)
                }
                .subscribe({
                    dismissProgress()
                    when (error.type) {
                        NavigatorErrorType.ALERT_ERROR, NavigatorErrorType.ALERT_CARD_INPUT_INVALID ->
                            showErrorMessage(userAccountManager.credentialType, error)
                        else -> showErrorForNavigatorError(error)
                    }
                }, {
                    dismissProgress()
                    it.printStackTrace()
                    showErrorForNavigatorError(NavigatorError.createSystemError(null))
                })
    }

    /**
     * Back handling is offered only while the navigator has a current screen.
     */
    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null

    private fun navigateToDetail(viewModel: UserInfoInputErrorValidationViewModel) {
        startActivity(DetailActivity.createUserInfoErrorIntent(this, viewModel))
    }

    /**
     * isFinish decides whether confirming leaves the activity or only pops one fragment. Credit
     * card and IC card inputs first move the server back to the edit screen and take the local
     * step only after it answers. Cancelling does nothing.
     */
    private fun showBackAgreeDialog(isFinish: Boolean) {
        showConfirmMessage(getString(R.string.user_info_back_dialog_message), {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            when {
                fragment is CreditCardInputFragment -> {
                    showProgress()
                    navigatorClient.backCreditToEditUserInfo()
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (isFinish) {
                                    super.finish()
                                } else {
                                    dispatchBackPress()
                                }
                            }
                            .subscribe({
                                dismissProgress()
                            }, errorHandler)
                }
                fragment is ICCardInputFragment -> {
                    showProgress()
                    navigatorClient.backIcCardToEditUserInfo()
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (isFinish) {
                                    super.finish()
                                } else {
                                    dispatchBackPress()
                                }
                            }
                            .subscribe({
                                dismissProgress()
                            }, errorHandler)
                }
                isFinish -> super.finish()
                else -> dispatchBackPress()
            }
        }, {
        })
    }

    /**
     * Finds the input fragment by its class simple name as tag, and does nothing when none is
     * found.
     */
    private fun clearCreditCardInput() {
        val fragment = supportFragmentManager.findFragmentByTag(CreditCardInputFragment::class.java.simpleName) as CreditCardInputFragment?
        fragment?.clearInput()
    }

    private fun showUserInfoChangeDialog() {
        showMessageDialog(getString(R.string.user_info_change_dialog_message)) {
        }
    }

    private fun showCreditCardInputFragment() {
        showFragment(R.id.container,
                CreditCardInputFragment.newInstance(CreditCardInputFragment.TransitionSourceScreen.FROM_EDIT_USER_INFO))
    }

    private fun showCreditCardNoticeFragment(cardNumber: String, year: String, month: String, cardholderName: String) {
        clearCreditCardInput()
        showFragment(R.id.container, CreditCardNoticeFragment.newInstance(cardNumber, year, month, cardholderName))
    }

    /**
     * The language check comes first, so a non-Japanese UI shows the foreign form for every
     * credential type and ignores isUpdated. Otherwise EXPRESS_RESERVE and J_WEST share the
     * Express form, and SMART_EX gets its own.
     */
    private fun showEditUserInfoForType(viewModel: UserInfoViewModel, isUpdated: Boolean) {
        if (isForeignLanguage()) {
            showEditUserInfoFragment(EditUserInfoForeignFragment.newInstance(viewModel, membershipStatusType))
            return
        }
        when (userAccountManager.credentialType) {
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST ->
                showEditUserInfoFragment(EditUserInfoExpressFragment.newInstance(viewModel, isUpdated, membershipStatusType))
            CredentialType.SMART_EX ->
                showEditUserInfoFragment(EditUserInfoSmartEXFragment.newInstance(viewModel, isUpdated, membershipStatusType))
        }
    }

    private fun showPhoneNumberFragment(phoneNumber: String?, transitionsViaSomeMailsUndelivered: Boolean) {
        replaceFragment(R.id.container,
                EditUserInfoPhoneNumberFragment.newInstance(phoneNumber, transitionsViaSomeMailsUndelivered), false)
    }

    private fun showErrorForNavigatorError(error: NavigatorError) {
        startActivity(ErrorActivity.createIntentWithNavigatorError(this, userAccountManager.credentialType, error))
    }

    private fun startExIcCardListActivity() {
        startActivityForResult(ExIcCardListActivity.createIntent(this, userInfoViewModel), 1)
    }

    /**
     * Adding keeps the edit form underneath, as after an update click. Replacing removes the
     * previous fragment, as on the read path from UserInfoFragment.
     */
    private fun showOnetimePasswordFragment(isAdd: Boolean, screen: Screen, calledFromName: String) {
        val viewModel = OneTimePasswordViewModel(screen as? NormalScreen)
        if (isAdd) {
            addFragment(R.id.container, OnetimePasswordFragment.newInstance(calledFromName, viewModel), false)
            return
        }
        replaceFragment(R.id.container, OnetimePasswordFragment.newInstance(calledFromName, viewModel), false)
    }

    private fun showUserInfoFragment(isSmsAuthentication: Boolean) {
        replaceFragment(R.id.container, UserInfoFragment.newInstance(isSmsAuthentication), false)
    }

    /** The app speaks another language than Japanese: the member edits the foreign form. */
    private fun isForeignLanguage(): Boolean =
        LocalizeLanguageManager.getCurrentLanguage() != LocalizeLanguage.JAPANESE

    private fun isBaseEditUserInfoFragmentShown(): Boolean {
        return supportFragmentManager.findFragmentById(R.id.container) is BaseEditUserInfoFragment
    }

    /**
     * These are the screens on which handleBackPress asks for confirmation before leaving.
     */
    private fun isEditInputFragmentShown(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is BaseEditUserInfoFragment) {
            return true
        }
        return fragment is ICCardInputFragment || fragment is CreditCardInputFragment
    }

    /**
     * The name is picked by the same rule as in showEditUserInfoForType, and the back stack is
     * popped by that name, exclusive, before the new form is added. For example, a J_WEST member
     * with a Japanese UI pops by EditUserInfoExpressFragment.
     */
    private fun replaceEditUserInfoFragment(viewModel: UserInfoViewModel, isUpdated: Boolean) {
        val credentialType = userAccountManager.credentialType
        val simpleName = if (isForeignLanguage()) {
            EditUserInfoForeignFragment::class.java.simpleName
        } else {
            when (credentialType) {
                CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> EditUserInfoExpressFragment::class.java.simpleName
                CredentialType.SMART_EX -> EditUserInfoSmartEXFragment::class.java.simpleName
            }
        }
        popBackStackExclusive(simpleName)
        showEditUserInfoForType(viewModel, isUpdated)
    }

    private fun showEditUserInfoFragment(fragment: Fragment) {
        addFragment(R.id.container, fragment, false)
    }

    /**
     * menuViewModel must have been set by the chain before this runs. CLEAR_TOP together with
     * SINGLE_TOP reuses a dashboard already in the task and removes the activities above it, this
     * one included.
     */
    private fun startDashBoardAfterPhoneChange() {
        val intent = DashBoardActivity.createIntent(this, menuViewModel!!, reserveListViewModel,
                ExtraErrorType.NONE)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Needs the view models from the ad-control chain: menuViewModel, adViewModel and
     * pushNotificationHistoryInfoViewModel are all unwrapped with !!.
     */
    private fun startDashBoardWithAdControl() {
        val intent = DashBoardActivity.createAfterLoginIntent(this, menuViewModel!!, reserveListViewModel,
                adViewModel!!, pushNotificationHistoryInfoViewModel!!, extraErrorType = ExtraErrorType.NONE)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Declared internal, unlike the other dashboard starters, so code in the same module can call
     * it.
     */
    internal fun startDashBoardWithNoError() {
        startDashBoardWithErrorType(ExtraErrorType.NONE)
    }

    private fun startDashBoardWithErrorType(type: ExtraErrorType) {
        // reserveListViewModel may be null, e.g. when an error ends the flow before the list is
        // fetched. A missing menu is fetched first, then the dashboard is started.
        val menu = menuViewModel
        if (menu == null) {
            showProgress()
            navigatorClient.menuScreenObservable()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissProgress()
                        menuViewModel = MenuViewModel(it)
                        // The recursive call now finds menuViewModel set, so it starts the
                        // dashboard without fetching again.
                        startDashBoardWithErrorType(type)
                    }, errorHandler)
            return
        }
        val intent = DashBoardActivity.createIntent(this, menu, reserveListViewModel, type)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

}
