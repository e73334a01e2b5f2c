/*
 * Hosts the dashboard screen after login and routes the user on to account, reservation, search,
 * settings, notification-history and external-link screens. The companion builders pack
 * serializable view models and an optional ReturnFlowType into an Intent under class-simpleName
 * keys, and onCreate and onNewIntent read those same keys back. onCreate sends the user back to
 * login when the menu or reserve-list model is missing, then shows DashBoardFragment. Each resume
 * runs a startup dialog chain: biometric guidance, then the notification description, then update
 * contents, then the update check, with each dialog's listener callback moving the chain forward.
 * NavigatorClient calls run on the io scheduler, deliver on the main thread, and send failures to
 * errorHandler or onNavigatorError, while the @State fields survive recreation through the
 * generated state saver.
 */
package jp.co.jalrelin.exreserve.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.melvalor.android.Campaign
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDashboardBinding
import jp.co.jalrelin.exreserve.extension.analytics
import jp.co.jalrelin.exreserve.extension.toIntent
import jp.co.jalrelin.exreserve.fragment.dashboard.DashBoardFragment
import jp.co.jalrelin.exreserve.fragment.dialog.BiometricGuidanceDialogFragment
import jp.co.jalrelin.exreserve.fragment.dialog.NotificationDescriptionDialogFragment
import jp.co.jalrelin.exreserve.fragment.dialog.UpdateContentsDialogFragment
import jp.co.jalrelin.exreserve.manager.AppsFlyerManager
import jp.co.jalrelin.exreserve.manager.BiometricAlertManager
import jp.co.jalrelin.exreserve.manager.BiometricAuthManager
import jp.co.jalrelin.exreserve.manager.MelvalorAdInfo
import jp.co.jalrelin.exreserve.manager.MelvalorManager
import jp.co.jalrelin.exreserve.manager.FirstLoginManager
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UpdateManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.DetailScreenType
import jp.co.jalrelin.exreserve.model.Information
import jp.co.jalrelin.exreserve.model.InformationList
import jp.co.jalrelin.exreserve.model.LoginInfo
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.screen.external_site_link.ExternalSiteLinkScreen
import jp.co.jalrelin.exreserve.screen.push_notification.PushNotificationHistoryListScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.information.TopInformationViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.AdControlViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

/**
 * Implements the dashboard and dialog listener interfaces so the fragment and dialogs it shows
 * call back into this activity, which decides the next screen or the next step of the startup
 * dialog chain.
 */
class DashBoardActivity : BaseActivity(),
    DashBoardFragment.OnDashBoardListener,
    BiometricGuidanceDialogFragment.BiometricGuidanceDialogListener,
    NotificationDescriptionDialogFragment.NotificationDescriptionDialogListener,
    UpdateContentsDialogFragment.UpdateContentsDialogListener {

    /**
     * Assigned in onCreate before setContentView, and nothing reads it before that point.
     */
    private lateinit var binding: ActivityDashboardBinding
    private var campaign: Campaign? = null

    /**
     * The builders below funnel through createIntent, except createIntentWithMenu, and key their
     * extras by the class simpleName, which onCreate and onNewIntent use to read them;
     * ReturnFlowType is read only by onNewIntent.
     */
    companion object {

        /**
         * Carries the two models that onCreate and onNewIntent need to show the dashboard; passing
         * a null reserveListViewModel makes a fresh launch fall back to login.
         */
        fun createIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel?,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return Intent(context, DashBoardActivity::class.java)
                .putExtra(MenuViewModel::class.java.simpleName, menuViewModel)
                .putExtra(ReserveListViewModel::class.java.simpleName, reserveListViewModel)
                .putExtra(ExtraErrorType::class.java.simpleName, extraErrorType)
        }

        /**
         * Builds the post-login entry intent: it adds the ad and push-history models, sets the
         * push-check flag that onCreate passes to the first fragment, and adds the three optional
         * route-search models under the string keys that handleRouteSearchFromIntent reads.
         */
        fun createAfterLoginIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel?,
            adViewModel: AdControlViewModel,
            pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel,
            trainTimeSearchViewModel: TrainTimeSearchViewModel? = null,
            trainNumberSearchViewModel: TrainNumberSearchViewModel? = null,
            trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = extraErrorType
            )
                .putExtra(AdControlViewModel::class.java.simpleName, adViewModel)
                .putExtra(
                    PushNotificationHistoryInfoViewModel::class.java.simpleName,
                    pushNotificationHistoryInfoViewModel
                )
                .putExtra("ARG_SHOULD_CHECK_PUSH_NOTIFICATION_CONTROL", true)
                .putExtra("BUNDLE_ROUTE_SEARCH_TIME", trainTimeSearchViewModel)
                .putExtra("BUNDLE_ROUTE_SEARCH_NUMBER", trainNumberSearchViewModel)
                .putExtra("BUNDLE_ROUTE_SEARCH_NON_SEAT", trainNonReservedSeatSearchViewModel)
        }

        /**
         * Holds only the menu model, so a fresh launch with this intent goes to login because
         * reserveListViewModel is null, while onNewIntent keeps the current reserveListViewModel
         * because the key is absent.
         */
        fun createIntentWithMenu(context: Context, menuViewModel: MenuViewModel?): Intent {
            return Intent(context, DashBoardActivity::class.java)
                .putExtra(MenuViewModel::class.java.simpleName, menuViewModel)
        }

        /**
         * On delivery to a running instance, onNewIntent opens AccountActivity above the rebuilt
         * dashboard.
         */
        fun createOpenAccountIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel?,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = extraErrorType
            )
                .putExtra(ReturnFlowType::class.java.simpleName, ReturnFlowType.OPEN_ACCOUNT)
        }

        /**
         * In onCreate the presence of the ReserveDetailViewModel extra skips first-login
         * activation, route-search handling and saveLoginState, and opens the reservation detail
         * right after the dashboard; in onNewIntent the OPEN_RESERVATION_DETAIL flow does the
         * same.
         */
        fun createReservationDetailAfterLoginIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel,
            adViewModel: AdControlViewModel,
            pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel,
            reserveDetailViewModel: ReserveDetailViewModel,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = extraErrorType
            )
                .putExtra(ReturnFlowType::class.java.simpleName, ReturnFlowType.OPEN_RESERVATION_DETAIL)
                .putExtra(AdControlViewModel::class.java.simpleName, adViewModel)
                .putExtra(
                    PushNotificationHistoryInfoViewModel::class.java.simpleName,
                    pushNotificationHistoryInfoViewModel
                )
                .putExtra(ReserveDetailViewModel::class.java.simpleName, reserveDetailViewModel)
        }

        /**
         * The non-null reserveDetailViewModel parameter matters because the
         * OPEN_RESERVATION_DETAIL branch of onNewIntent throws when that extra is missing.
         */
        fun createOpenReservationDetailIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel?,
            reserveDetailViewModel: ReserveDetailViewModel,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = extraErrorType
            )
                .putExtra(ReturnFlowType::class.java.simpleName, ReturnFlowType.OPEN_RESERVATION_DETAIL)
                .putExtra(ReserveDetailViewModel::class.java.simpleName, reserveDetailViewModel)
        }

        /**
         * onNewIntent reacts by opening ReserveInfoActivity with the reserve list, provided
         * menuViewModel is non-null.
         */
        fun createOpenReserveListIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel?,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = extraErrorType
            )
                .putExtra(ReturnFlowType::class.java.simpleName, ReturnFlowType.OPEN_RESERVE_LIST)
        }

        /**
         * The three search models are all required by the OPEN_SEARCH branch of onNewIntent, which
         * silently skips the search if any of them is null; baseSearchParameter may stay null.
         */
        fun createOpenSearchIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel,
            trainSearchViewModel: TrainTimeSearchViewModel,
            trainNumberSearchViewModel: TrainNumberSearchViewModel,
            nonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel,
            baseSearchParameter: BaseSearchParameter? = null
        ): Intent {
            // NONE is written explicitly, so returning to search clears any error banner that the
            // dashboard showed before.
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = ExtraErrorType.NONE
            )
                .putExtra(TrainTimeSearchViewModel::class.java.simpleName, trainSearchViewModel)
                .putExtra(TrainNumberSearchViewModel::class.java.simpleName, trainNumberSearchViewModel)
                .putExtra(TrainNonReservedSeatSearchViewModel::class.java.simpleName, nonReservedSeatSearchViewModel)
                .putExtra(BaseSearchParameter::class.java.simpleName, baseSearchParameter)
                .putExtra(ReturnFlowType::class.java.simpleName, ReturnFlowType.OPEN_SEARCH)
        }

        /**
         * onNewIntent handles this flow by starting the account screen and then the setting
         * screen.
         */
        fun createOpenSettingIntent(
            context: Context,
            menuViewModel: MenuViewModel,
            reserveListViewModel: ReserveListViewModel?,
            extraErrorType: ExtraErrorType?
        ): Intent {
            return createIntent(
                context = context,
                menuViewModel = menuViewModel,
                reserveListViewModel = reserveListViewModel,
                extraErrorType = extraErrorType
            )
                .putExtra(ReturnFlowType::class.java.simpleName, ReturnFlowType.OPEN_SETTING)
        }
    }

    /**
     * Supplies the userId used for the analytics user id and for fetching ads, plus the three slot
     * flags that decide whether ads are fetched at all.
     */
    @State
    var adViewModel: AdControlViewModel? = null

    @State
    var menuViewModel: MenuViewModel? = null

    @State
    var reserveListViewModel: ReserveListViewModel? = null

    /**
     * Set from intents, from search results in onActivityResult and from onNavigatorError;
     * showDashboardFragment turns null into NONE for the fragment.
     */
    @State
    var extraErrorType: ExtraErrorType? = null

    @State
    var pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel? = null

    /**
     * Filled by onAdsFetched and handed to every new DashBoardFragment, so a rebuilt fragment
     * shows the last fetched ads without fetching again.
     */
    @State
    var activeAdsInfo: Array<MelvalorAdInfo>? = null

    /**
     * Set in onCreate when any ad slot is enabled and cleared only in onAdsFetched, so every
     * onStart retries the fetch until one succeeds.
     */
    @State
    var isScheduledFetchAdsAtNextOnStart = false

    /**
     * Once true, showUpdateContentsOrCheck returns early, so the update-contents dialog appears at
     * most once per activity, including after recreation.
     */
    @State
    var hasBeenShownUpdateContents = false

    /**
     * Written by checkFirstLoginActivation and read by showUpdateContentsOrCheck to choose between
     * the first-install path and the app-update path.
     */
    @State
    var isFirstLogin = false

    // <editor-fold defaultstate="collapsed" desc="Manager">

    @Inject
    lateinit var navigatorClient: NavigatorClient

    /**
     * Provides credentialType for the fragment, the error screens and the update dialog, and
     * stores the login state in onCreate.
     */
    @Inject
    lateinit var userAccountManager: UserAccountManager

    // </editor-fold>

    private fun showDashboardFragment(shouldCheckPushNotificationControl: Boolean) {
        // menuViewModel and reserveListViewModel must be set before this is called; without an
        // extraErrorType no banner is shown. Each call replaces the fragment, so it picks up the
        // latest extraErrorType and activeAdsInfo.
        replaceFragment(
            R.id.container,
            DashBoardFragment.newInstance(
                menuViewModel = menuViewModel!!,
                reserveListViewModel = reserveListViewModel!!,
                adControlViewModel = adViewModel,
                pushNotificationHistoryInfoViewModel = pushNotificationHistoryInfoViewModel,
                credentialType = userAccountManager.credentialType,
                shouldCheckPushNotificationControl = shouldCheckPushNotificationControl,
                extraErrorType = extraErrorType ?: ExtraErrorType.NONE,
                activeAdsInfo = activeAdsInfo
            ),
            false
        )
    }

    /**
     * With isFirstLogin true, only the first-guidance dialog is considered. Otherwise, when no
     * alert is needed or the login already used biometrics, the chain moves to the notification
     * description. When biometrics are available and a settings round trip is pending, it shows
     * CAN_USE_NEXT_LOGIN unless checkBiometricAfterConfiguration has already continued the chain.
     */
    private fun checkBiometricGuidance(isFirstLogin: Boolean) {
        if (isFirstLogin) {
            if (checkBiometricAvailable()) {
                BiometricGuidanceDialogFragment
                    .newInstance(BiometricGuidanceDialogFragment.Type.FIRST_GUIDANCE)
                    .showDialog(supportFragmentManager)
            }
            // Returns here so the first-login path never falls into the resume-time checks below;
            // if biometrics are unavailable, checkBiometricAvailable has already moved on to the
            // notification description.
            return
        }

        // LoginInfo.isBiometricLogin() being true means the guidance would be redundant, so the
        // chain skips straight to the next dialog.
        if (!BiometricAlertManager.shouldShowAlert(this) || LoginInfo.isBiometricLogin()) {
            showNotificationDescription()
            return
        }

        if (checkBiometricAvailable()) {
            // Only true after onBiometricSettings sent the user to the security settings; if it is
            // false nothing is shown on this resume and the chain stops here.
            if (BiometricAlertManager.isWaitingForConfiguration(this)) {
                if (checkBiometricAfterConfiguration()) {
                    BiometricGuidanceDialogFragment.newInstance(BiometricGuidanceDialogFragment.Type.CAN_USE_NEXT_LOGIN)
                        .showDialog(supportFragmentManager)
                }
            }
        }
    }

    /**
     * Reached from the update-contents dialog through showBiometricGuidanceNextLogin.
     */
    private fun showBiometricGuidanceForNextLogin() {
        BiometricGuidanceDialogFragment
            .newInstance(BiometricGuidanceDialogFragment.Type.CAN_USE_NEXT_LOGIN)
            .showDialog(supportFragmentManager)
    }

    private fun checkFirstLoginActivation() {
        val isFirstLogin = !FirstLoginManager.isFirstLoginCompleted(this)
        this.isFirstLogin = isFirstLogin

        if (isFirstLogin) {
            // Request code 1 is handled in onActivityResult, which marks first login complete only
            // on RESULT_FIRST_ACTIVATION_DONE.
            startActivityForResult(
                DetailActivity.createIntent(this, DetailScreenType.FirstActivationInformation),
                1
            )
        }
    }

    /**
     * Second step of the startup chain. Once onDescriptionClosed has persisted the shown flag,
     * later runs go straight on to update contents.
     */
    private fun showNotificationDescription() {
        if (FirstLoginManager.isNotificationDescriptionShown(this)) {
            showUpdateContentsOrCheck()
        } else {
            // The chain continues from onDescriptionClosed when the user closes this dialog.
            NotificationDescriptionDialogFragment.newInstance().showIfNotShown(supportFragmentManager)
        }
    }

    /**
     * Does nothing unless the container currently holds a DashBoardFragment, because the fragment
     * owns the update dialog and the not-required callback.
     */
    private fun checkAppUpdate() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is DashBoardFragment) {
            val isForceUpdate = UpdateManager.isForceUpdateRequired(this)
            val isRecommendedUpdate = UpdateManager.isUpdateRecommended(this)
            // Only when neither a forced nor a recommended update applies does the fragment hear
            // onUpdateNotRequired; otherwise the forced flag picks the dialog variant.
            if (!isForceUpdate && !isRecommendedUpdate) {
                fragment.onUpdateNotRequired()
                return
            }
            fragment.showUpdateDialog(this, isForceUpdate)
        }
    }

    /**
     * On a first install, update checking waits until onActivityResult has marked first login
     * complete. On an existing install, a stored contents version below 2 is migrated once so that
     * the contents dialog shows. After that the shouldShowUpdateContents flag decides between the
     * contents dialog and the plain update check.
     */
    private fun showUpdateContentsOrCheck() {
        if (isFirstLogin) {
            /* First boot after installation */
            if (FirstLoginManager.isFirstLoginCompleted(this)) {
                checkAppUpdate()
            }
        } else {
            // Prevents a second contents dialog on later resumes within the same activity.
            if (hasBeenShownUpdateContents) return

            /* 初回アプリ更新時 */
            if (UpdateManager.getUpdateContentsVersion(this) < 2) {
                // Example: stored version 1 gives show flag true, updated-from-old flag true and
                // version 2, so on the next launch this block is skipped and only the persisted
                // show flag matters.
                UpdateManager.setShouldShowUpdateContents(this, true)
                UpdateManager.setUpdatedFromOldVersion(this, true)
                UpdateManager.setUpdateContentsVersion(this, 2)
            }

            // With no contents to show, the chain ends in the update check.
            if (!UpdateManager.shouldShowUpdateContents(this)) {
                /* Show app update dialog */
                checkAppUpdate()
                return
            }

            // Set before the dialog is shown so that a resume while it is on screen does not stack
            // another one; the dialog's checkUpdateContents callback continues to checkAppUpdate.
            hasBeenShownUpdateContents = true
            UpdateContentsDialogFragment
                .newInstance(userAccountManager.credentialType)
                .showDialog(supportFragmentManager)
        }
    }

    /**
     * Requires a non-null menuViewModel; callers reach it from the dashboard or from onNewIntent
     * after that check.
     */
    private fun openAccount() {
        startActivity(
            AccountActivity.createIntent(
                context = this,
                menuViewModel = menuViewModel!!
            )
        )
    }

    /**
     * Starts both screens in this order, so the setting screen is launched last and opens above
     * the account screen.
     */
    private fun openAccountAndSettings() {
        openAccount()
        openSetting()
    }

    /**
     * Used for navigator errors that are not shown on the dashboard or as an alert, and when
     * reloading the menu after an error fails.
     */
    private fun openErrorScreen(error: NavigatorError) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                context = this,
                credentialType = userAccountManager.credentialType,
                error = error
            )
        )
    }

    /**
     * CLEAR_TOP with NEW_TASK clears the activities above an existing login screen, and finish()
     * removes the dashboard too.
     */
    private fun openLogin() {
        val intent = Intent(this, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The message is the link URL from the navigator screen; login receives it as url, and the
     * dashboard finishes.
     */
    private fun openLoginWithMessage(message: String) {
        startActivity(
            LoginActivity.newInstanceForExternalSiteLink(context = this, url = message)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }

    private fun openPushNotificationHistory(screen: PushNotificationHistoryListScreen) {
        val viewModel = PushNotificationHistoryInfoViewModel(screen)
        startActivity(
            PushNotificationHistoryListActivity.createIntent(
                context = this,
                viewModel = viewModel
            )
        )
    }

    /**
     * Returns silently when menuViewModel is null; reserveListViewModel must be non-null here or
     * the !! throws.
     */
    private fun openReserveDetail(reserveDetailViewModel: ReserveDetailViewModel) {
        val menuViewModel = menuViewModel ?: return

        startActivity(
            ReserveInfoActivity.createDetailIntent(
                context = this,
                reserveListViewModel = reserveListViewModel!!,
                greenProgram = menuViewModel.greenProgram,
                reserveDetailViewModel = reserveDetailViewModel
            )
        )
    }

    /**
     * Same preconditions as openReserveDetail: menuViewModel may be null and then nothing opens,
     * but reserveListViewModel must be set.
     */
    private fun openReserveList() {
        val menuViewModel = menuViewModel ?: return

        startActivity(
            ReserveInfoActivity.createIntent(
                context = this,
                reserveListViewModel = reserveListViewModel!!,
                greenProgram = menuViewModel.greenProgram
            )
        )
    }

    /**
     * Opens the search only when the navigator currently sits on TrainNumberSearchScreen and all
     * three route-search extras from createAfterLoginIntent decode to their types; otherwise
     * nothing opens.
     */
    private fun handleRouteSearchFromIntent() {
        if (navigatorClient.currentScreen is TrainNumberSearchScreen) {
            val time = intent.getSerializableExtra("BUNDLE_ROUTE_SEARCH_TIME")
                as? TrainTimeSearchViewModel
            val number = intent.getSerializableExtra("BUNDLE_ROUTE_SEARCH_NUMBER")
                as? TrainNumberSearchViewModel
            val nonSeat = intent.getSerializableExtra("BUNDLE_ROUTE_SEARCH_NON_SEAT")
                as? TrainNonReservedSeatSearchViewModel

            if (time != null && number != null && nonSeat != null) {
                openSearch(
                    trainTimeSearchViewModel = time,
                    trainNumberSearchViewModel = number,
                    trainNonReservedSeatSearchViewModel = nonSeat
                )
            }
        }

        // The extras are removed whether or not the search opened, so they are consumed at most
        // once.
        intent.removeExtra("BUNDLE_ROUTE_SEARCH_TIME")
        intent.removeExtra("BUNDLE_ROUTE_SEARCH_NUMBER")
        intent.removeExtra("BUNDLE_ROUTE_SEARCH_NON_SEAT")
    }

    /**
     * Request code 2 is handled together with code 3 in onActivityResult; request is passed as the
     * index, and menuViewModel must be non-null.
     */
    private fun openSearch(
        trainTimeSearchViewModel: TrainTimeSearchViewModel,
        trainNumberSearchViewModel: TrainNumberSearchViewModel,
        trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel,
        searchParameter: BaseSearchParameter? = null,
        request: Int? = null
    ) {
        startActivityForResult(
            SearchActivity.createIntent(
                context = this,
                trainTimeSearchViewModel = trainTimeSearchViewModel,
                trainNumberSearchViewModel = trainNumberSearchViewModel,
                trainNonReservedSeatSearchViewModel = trainNonReservedSeatSearchViewModel,
                searchParameter = searchParameter,
                greenProgram = menuViewModel!!.greenProgram,
                index = request,
                menuViewModel = menuViewModel!!
            ),
            2
        )
    }

    /**
     * A null menuViewModel passes a null membership status instead of returning.
     */
    private fun openSetting() {
        startActivity(SettingActivity.createIntent(this, menuViewModel?.membershipStatusType))
    }

    /**
     * Does nothing without an adViewModel or its userId. The previous campaign, null on the first
     * call, goes back to MelvalorManager, and the callback hands the result to onAdsFetched.
     */
    private fun fetchAdsForDashboard() {
        adViewModel?.let { vm ->
            val uid = vm.userId ?: return
            MelvalorManager.startCampaign(this, uid, campaign) { campaign, adsInfo ->
                onAdsFetched(campaign, adsInfo)
            }
        }
    }

    private fun onAdsFetched(
        campaign: Campaign,
        adsInfo: Array<MelvalorAdInfo>
    ) {
        /* Set flag. */
        activeAdsInfo = adsInfo
        this.campaign = campaign
        isScheduledFetchAdsAtNextOnStart = false

        /* Store Ads info. */
        supportFragmentManager
            .findFragmentByTag(DashBoardFragment::class.java.simpleName)
            ?.let { it as? DashBoardFragment }
            ?.updateAds(adsInfo)
    }

    /**
     * Returns false after clearing the waiting flag and continuing the chain when the resolved
     * type is CAN_USE_AFTER_CONFIGURATION; any other type returns true, so the caller shows the
     * next-login guidance.
     */
    private fun checkBiometricAfterConfiguration(): Boolean {
        val type = BiometricGuidanceDialogFragment.resolveType(this)
        if (type == BiometricGuidanceDialogFragment.Type.CAN_USE_AFTER_CONFIGURATION) {
            BiometricAlertManager.setWaitingForConfiguration(false, this)
            showNotificationDescription()
            return false
        }
        return true
    }

    /**
     * In Or mode, or when biometrics resolve to CAN_NOT_USE, it turns off the alert and the
     * waiting state, overwrites the stored biometric auth and its use flag, continues to the
     * notification description, and returns false. Any other case returns true and changes
     * nothing.
     */
    private fun checkBiometricAvailable(): Boolean {
        if (isOrMode() ||
            BiometricGuidanceDialogFragment.resolveType(this) == BiometricGuidanceDialogFragment.Type.CAN_NOT_USE
        ) {
            BiometricAlertManager.setAlertDisabled(true, this)
            BiometricAlertManager.setWaitingForConfiguration(false, this)
            BiometricAuthManager.saveBiometricAuth("", this)
            BiometricAuthManager.saveUseBiometricAuthFlag(false, this)
            showNotificationDescription()
            return false
        }
        return true
    }

    /**
     * When the user comes back from the settings, onResumeFragments runs checkBiometricGuidance
     * again, and onBiometricSettings has set the waiting flag before this call.
     */
    private fun openSecuritySettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_SECURITY_SETTINGS
        startActivity(intent)
    }

    /**
     * Adapter that matches the subscribe consumer signature; the screen argument is ignored.
     */
    private fun dismissProgressForPush(screen: PushNotificationHistoryListScreen) =
        dismissProgress()

    /**
     * Same adapter for the Unit emitted by the zip in onSearchTrainRequested.
     */
    private fun dismissProgressForUnit(unit: Unit) = dismissProgress()

    /**
     * Logs out and then closes every activity in this task's affinity. doOnEach also sees the
     * error notification, so the app closes whether logout succeeds or fails, and the empty error
     * consumer keeps that failure from reaching the global Rx error handler.
     */
    private fun finishAppOnBack() {
        // Start progress while waiting for API related processing to complete
        showProgress()
        navigatorClient
            .logout()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEach {

                dismissProgress()

                // The reset result is neither waited for nor observed for errors.
                navigatorClient.reset().subscribe()

                finishAffinity()
            }
            .subscribe({}, {})

    }

    /**
     * Negative-button listener of the exit confirmation; the dialog closes and the app keeps
     * running.
     */
    private fun doNothing() {}

    /**
     * アプリ終了ダイアログを表示する。
     */
    override fun handleBackPress() {
        // Only reached when supportsBackPress returns true, that is, while the navigator has a
        // current screen.
        showConfirmMessage(
            message = getString(R.string.dialog_finish_message),
            positiveListener = { finishAppOnBack() },
            negativeListener = { doNothing() }
        )
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The flag passed is always false; the first-guidance dialog is opened from
        // onActivityResult for request code 1. This runs on every resume, including the return
        // from the security settings opened by onBiometricSettings.
        checkBiometricGuidance(false)
    }

    // region DashBoardFragment.OnDashBoardListener

    override fun openTopInformation() {
        // Nothing opens when menuViewModel or its topInformation is null.
        menuViewModel
            ?.topInformation
            ?.let { information ->
                startActivity(
                    DetailActivity.createTopInformationIntent(this, TopInformationViewModel(information))
                )
            }
    }

    /**
     * Request code 3 shares the result handling with the search screen in onActivityResult.
     */
    override fun openCustomSearch() {
        val menuViewModel = menuViewModel ?: return

        startActivityForResult(
            CustomSearchActivity.newIntent(
                context = this,
                program = menuViewModel.greenProgram,
                customSearchIndex = true,
                menuViewModel = menuViewModel
            ),
            3
        )
    }

    /**
     * Returns silently without a menuViewModel; the list is wrapped in InformationList for the
     * detail screen.
     */
    override fun openInformationList() {
        val menuViewModel = menuViewModel ?: return

        startActivity(
            DetailActivity.createInformationListIntent(
                this,
                InformationList(menuViewModel.informationList)
            )
        )
    }

    override fun openAccountScreen() = openAccount()

    override fun openReserveListScreen() = openReserveList()

    /**
     * Fetches the history before navigating and clears all of this app's status-bar notifications,
     * since the history list now shows them.
     */
    override fun openPushNotificationHistoryList() {
        showProgress()
        navigatorClient
            .getPushNotificationHistoryInfo()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
                // The cast assumes the navigator answers with the history list screen; errors go
                // to errorHandler, and success dismisses the progress.
                openPushNotificationHistory(it as PushNotificationHistoryListScreen)
            }
            .subscribe({ dismissProgressForPush(it as PushNotificationHistoryListScreen) }, errorHandler)
    }

    /**
     * The toIntent extension decides which screen the information item opens.
     */
    override fun openInformation(information: Information) {
        startActivity(information.toIntent(this))
    }

    // endregion

    // region BiometricGuidanceDialogFragment.BiometricGuidanceDialogListener

    override fun onBiometricLater() {
        // Later, dismissed and cancel all clear the waiting flag and continue the chain, so the
        // guidance does not return on the next resume.
        BiometricAlertManager.setWaitingForConfiguration(false, this)
        showNotificationDescription()
    }

    override fun onBiometricDismissed() {
        BiometricAlertManager.setWaitingForConfiguration(false, this)
        showNotificationDescription()
    }

    /**
     * Marks the settings round trip as pending before leaving, so the resume that follows shows
     * the result-dependent guidance in checkBiometricGuidance.
     */
    override fun onBiometricSettings() {
        BiometricAlertManager.setWaitingForConfiguration(true, this)
        openSecuritySettings()
    }

    override fun onBiometricCancel() {
        BiometricAlertManager.setWaitingForConfiguration(false, this)
        showNotificationDescription()
    }

    // endregion

    // region NotificationDescriptionDialogFragment.NotificationDescriptionDialogListener

    override fun onDescriptionClosed() {
        // Persisting the flag makes showNotificationDescription skip this dialog on every later
        // run.
        FirstLoginManager.setNotificationDescriptionShown(this, true)
        showUpdateContentsOrCheck()
    }

    // endregion

    // region UpdateContentsDialogFragment.UpdateContentsDialogListener

    override fun showBiometricGuidanceNextLogin() = showBiometricGuidanceForNextLogin()

    /**
     * Called from the update-contents dialog as the last step of the startup chain.
     */
    override fun checkUpdateContents() = checkAppUpdate()

    // endregion

    override fun openExternalSiteLink() {
        // The navigator returns a screen whose linkUrl is handed to the login screen, which then
        // replaces this activity.
        showProgress()
        navigatorClient
            .toExternalSiteLink()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { openLoginWithMessage((it as ExternalSiteLinkScreen).linkUrl) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Same flow as openExternalSiteLink but uses the announcement link request.
     */
    override fun openAnnouncementLink() {
        showProgress()
        navigatorClient
            .toAnnouncementLink()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { openLoginWithMessage((it as ExternalSiteLinkScreen).linkUrl) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * Fetches the time-search screen, then the number-search screen, and builds the three search
     * models from them; the non-reserved-seat model is built from the time screen as well. request
     * is passed through to openSearch as the index.
     */
    override fun onSearchTrainRequested(request: Int?) {
        showProgress()
        navigatorClient
            .trainSearchScreen()
            .flatMap {
                val time = Observable.just(it as TrainTimeSearchScreen)
                val number = navigatorClient.toTrainNumberSearch()

                // zip pairs the single time screen with the number screen; the combiner opens the
                // search as a side effect and emits Unit, which only dismisses the progress.
                Observable.zip(time, number) { timeScreen, numberScreen ->
                    val language = LocalizeLanguageManager.getCurrentLanguage()
                    openSearch(
                        trainTimeSearchViewModel = TrainTimeSearchViewModel(this, timeScreen, language),
                        trainNumberSearchViewModel = TrainNumberSearchViewModel(this, numberScreen, language),
                        trainNonReservedSeatSearchViewModel = TrainNonReservedSeatSearchViewModel(this, timeScreen, language),
                        request = request
                    )
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dismissProgressForUnit(it) }, errorHandler)
    }

    /**
     * Retries the ad fetch on every start until onAdsFetched clears the flag.
     */
    override fun onStart() {
        super.onStart()

        if (isScheduledFetchAdsAtNextOnStart) {
            fetchAdsForDashboard()
        }
    }

    /**
     * Request 1 finishes first-launch activation; requests 2 and 3 return from search and custom
     * search and rebuild the dashboard.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only RESULT_FIRST_ACTIVATION_DONE marks first login as complete. Any other result
            // leaves it unset, so the guidance opens again on the next fresh launch.
            1 /* 初回起動のガイダンス完了時 */ -> {
                if (resultCode == DetailActivity.RESULT_FIRST_ACTIVATION_DONE) {
                    // Writing version 2 and clearing the show flag means a fresh install never
                    // sees the update-contents dialog that the version migration in
                    // showUpdateContentsOrCheck would otherwise trigger.
                    UpdateManager.setUpdateContentsVersion(this, 2)
                    UpdateManager.setShouldShowUpdateContents(this, false)
                    FirstLoginManager.setFirstLoginCompleted(this, true)

                    // The first-guidance dialog is offered only when the alert is enabled and this
                    // login was not biometric.
                    if (BiometricAlertManager.shouldShowAlert(this) && !LoginInfo.isBiometricLogin()) {
                        checkBiometricGuidance(true)
                    }
                }
            }
            2, 3 -> {
                // Result code -10 with an ExtraErrorType extra replaces the stored error type;
                // example: CREDIT_CARD_EXPIRED sets the field and the rebuilt fragment shows that
                // banner. Any other result leaves extraErrorType unchanged.
                if (resultCode == -10 && data != null) {
                    if (data.hasExtra(ExtraErrorType::class.java.simpleName)) {
                        extraErrorType = data.getSerializableExtra(ExtraErrorType::class.java.simpleName) as ExtraErrorType
                        if (extraErrorType != ExtraErrorType.NONE) {
                            showDashboardFragment(false)
                        }
                    }
                }
                // Runs for every result of requests 2 and 3, so the dashboard is rebuilt with the
                // current extraErrorType and activeAdsInfo.
                showDashboardFragment(false)
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any use of navigatorClient or userAccountManager, including
        // in showDashboardFragment.
        appComponent.injectDashBoardActivity(this)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Both locals stay at their defaults on recreation, so the push check runs only on the
        // first show and a reservation detail opens only once.
        var shouldCheckPushControl = false
        var reserveDetailViewModel: ReserveDetailViewModel? = null

        // The extras are read only when savedInstanceState is null, so a recreated activity is not
        // reset to the launch intent's models.
        if (savedInstanceState == null) {
            /* Get from intent */
            val bundle = intent.extras
            if (bundle != null) {
                menuViewModel = bundle.getSerializable(MenuViewModel::class.java.simpleName) as MenuViewModel?
                reserveListViewModel = bundle.getSerializable(ReserveListViewModel::class.java.simpleName) as ReserveListViewModel?
                adViewModel = bundle.getSerializable(AdControlViewModel::class.java.simpleName) as AdControlViewModel?
                pushNotificationHistoryInfoViewModel = bundle.getSerializable(
                    PushNotificationHistoryInfoViewModel::class.java.simpleName
                ) as PushNotificationHistoryInfoViewModel?
                extraErrorType = bundle.getSerializable(ExtraErrorType::class.java.simpleName) as ExtraErrorType?
                shouldCheckPushControl = bundle.getBoolean("ARG_SHOULD_CHECK_PUSH_NOTIFICATION_CONTROL", false)
                reserveDetailViewModel = bundle.getSerializable(ReserveDetailViewModel::class.java.simpleName) as ReserveDetailViewModel?
            }

            /* Invalid viewModel */
            if ((menuViewModel == null) || (reserveListViewModel == null)) {
                // Missing models mean the dashboard cannot be built, so the user goes back to
                // login and onCreate returns before showing any fragment.
                openLogin()
                finish()
                return
            }

            /* Analytics user ID */
            if (adViewModel != null) {
                // Example: userId 123 sets the analytics user id to "uid_123" and the exid
                // property to "eid_123"; in Or mode neither is set.
                if (!isOrMode()) {
                    val uid = adViewModel!!.userId
                    analytics().setUserId("uid_$uid")
                    val eid = adViewModel!!.userId
                    analytics().setUserProperty("exid", "eid_$eid")
                }
            }

            /* AppsFlyer */
            AppsFlyerManager.setCustomerUserId(menuViewModel!!.customerUserId)
            // The customer user id is set before start, so the session opens with it.
            AppsFlyerManager.start(this)

            // Example: first slot false, second slot true gives true, and the next onStart fetches
            // ads; a null adViewModel gives false.
            isScheduledFetchAdsAtNextOnStart =
                (adViewModel?.isFirstAdSlotEnabled == true) ||
                (adViewModel?.isSecondAdSlotEnabled == true) ||
                (adViewModel?.isThirdAdSlotEnabled == true)

            // A reservation-detail entry skips first-login activation, route search and
            // login-state saving, so the detail screen is not covered by the guidance or the
            // search screens.
            if (reserveDetailViewModel == null) {

                checkFirstLoginActivation()

                handleRouteSearchFromIntent()

                // Persists the credential type, login id and member flag of this session.
                userAccountManager.saveLoginState(
                    type = userAccountManager.credentialType,
                    simpleSidLogin = menuViewModel!!.loginId,
                    isMemberLogin = menuViewModel!!.isMember
                )
            }
        }

        /* Show dashboard */
        showDashboardFragment(shouldCheckPushControl)

        /* 予約の詳細画面へ遷移 */
        if (reserveDetailViewModel != null) {
            // Opened after the dashboard fragment is in place, so going back from the detail
            // returns to the dashboard.
            openReserveDetail(reserveDetailViewModel)
        }
    }

    /**
     * Re-reads the models from the new intent and rebuilds the dashboard, then dispatches on
     * ReturnFlowType; when the models are missing it goes to login instead.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras
        if (bundle != null) {
            // Overwritten even when the extra is absent, which makes menuViewModel null and sends
            // the user to login below.
            menuViewModel = bundle.getSerializable(MenuViewModel::class.java.simpleName) as? MenuViewModel
            // reserveListViewModel is replaced only when the key is present; createIntentWithMenu
            // relies on this to keep the current list.
            if (bundle.containsKey(ReserveListViewModel::class.java.simpleName)) {
                reserveListViewModel = bundle.getSerializable(ReserveListViewModel::class.java.simpleName) as? ReserveListViewModel
            }
            // A missing or null error type resets the banner to NONE.
            extraErrorType = bundle.getSerializable(ExtraErrorType::class.java.simpleName) as? ExtraErrorType ?: ExtraErrorType.NONE
            val returnFlowType = bundle.getSerializable(ReturnFlowType::class.java.simpleName) as? ReturnFlowType
            val timeVM = bundle.getSerializable(TrainTimeSearchViewModel::class.java.simpleName) as? TrainTimeSearchViewModel
            val numberVM = bundle.getSerializable(
                TrainNumberSearchViewModel::class.java.simpleName
            ) as? TrainNumberSearchViewModel
            val nonReservedSeatSearchViewModel = bundle.getSerializable(
                TrainNonReservedSeatSearchViewModel::class.java.simpleName
            ) as? TrainNonReservedSeatSearchViewModel
            val searchParameter = bundle.getSerializable(BaseSearchParameter::class.java.simpleName) as? BaseSearchParameter
            val reserveDetailViewModel = bundle.getSerializable(
                ReserveDetailViewModel::class.java.simpleName
            ) as? ReserveDetailViewModel

            /* Has view Model */
            if ((menuViewModel != null) && (reserveListViewModel != null)) {
                /* Show Dashboard fragment */
                showDashboardFragment(false)

                // A null flow type behaves like KEEP_DASHBOARD.
                when (returnFlowType) {
                    ReturnFlowType.KEEP_DASHBOARD, null -> { /* Nothing */ }
                    ReturnFlowType.OPEN_ACCOUNT -> openAccount()
                    ReturnFlowType.OPEN_RESERVE_LIST -> openReserveList()
                    ReturnFlowType.OPEN_SEARCH -> {
                        // Returns without a search when any model is missing; the dashboard has
                        // already been rebuilt.
                        if ((timeVM == null) || (numberVM == null) || (nonReservedSeatSearchViewModel == null)) return
                        openSearch(
                            trainTimeSearchViewModel = timeVM,
                            trainNumberSearchViewModel = numberVM,
                            trainNonReservedSeatSearchViewModel = nonReservedSeatSearchViewModel,
                            searchParameter = searchParameter,
                            request = null
                        )
                    }
                    // Throws IllegalArgumentException when the flow asks for a detail without a
                    // ReserveDetailViewModel extra.
                    ReturnFlowType.OPEN_RESERVATION_DETAIL -> {
                        (reserveDetailViewModel ?: throw IllegalArgumentException("reserveDetailViewModel is null"))
                            .let { openReserveDetail(it) }
                    }
                    // Account and then settings are both started, so the settings screen opens
                    // above the account screen.
                    ReturnFlowType.OPEN_SETTING -> openAccountAndSettings()
                }
            } else {
                /* Back to login screen */
                openLogin()
                finish()
            }
        }
    }

    /**
     * 共通制御のバックキー制御有無に反映する
     */
    override fun supportsBackPress() = navigatorClient.currentScreen != null

    /**
     * Network errors only show an alert. Any other error reloads the menu screen, and the first
     * matching flag decides the outcome, in the order credit card expired, reservation limit,
     * warning, alert, other. Example: an error flagged both expired and limit gets
     * CREDIT_CARD_EXPIRED.
     */
    override fun onNavigatorError(navigatorError: NavigatorError) {
        if (navigatorError.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(
                message = getString(R.string.error_network)
            )
            return
        }

        // Emissions from both groupBy branches pass through unchanged, so every menu emission
        // reaches the subscriber.
        navigatorClient
            .menuScreenObservable()
            .groupBy { it.isError() }
            .flatMap { group ->
                if (group.key == true) group.map { it } else group.hide()
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The progress shown by the failed request is dismissed here because errors bypass
                // that request's own success path.
                dismissProgress()

                // The first three branches show the error as a dashboard state by rebuilding the
                // fragment; warnings clear the banner to NONE.
                when {
                    navigatorError.isCreditCardExpired -> {
                        extraErrorType = ExtraErrorType.CREDIT_CARD_EXPIRED
                        showDashboardFragment(false)
                    }
                    navigatorError.isReservationLimit -> {
                        extraErrorType = ExtraErrorType.RESERVATION_LIMIT
                        showDashboardFragment(false)
                    }
                    navigatorError.isWarning -> {
                        extraErrorType = ExtraErrorType.NONE
                        showDashboardFragment(false)
                    }
                    navigatorError.type == NavigatorErrorType.ALERT_ERROR -> {
                        this.showErrorMessage(
                            credentialType = userAccountManager.credentialType,
                            error = navigatorError
                        )
                    }
                    else -> openErrorScreen(navigatorError)
                }
            }, {
                // When the menu reload itself fails, the original navigator error is shown on the
                // error screen.
                dismissProgress()
                it.printStackTrace()
                openErrorScreen(navigatorError)
            })
    }

    /**
     * Read only in onNewIntent; a missing value is handled there like KEEP_DASHBOARD.
     */
    enum class ReturnFlowType {
        KEEP_DASHBOARD,
        OPEN_SEARCH,
        OPEN_RESERVE_LIST,
        OPEN_RESERVATION_DETAIL,
        OPEN_SETTING,
        OPEN_ACCOUNT
    }
}
