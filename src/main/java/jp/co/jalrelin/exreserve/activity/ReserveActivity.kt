/*
 * Runs one booking session (a new reservation, a change, a refund or a partial refund) as a stack
 * of fragments inside a single activity. Each fragment callback shows progress and asks
 * navigatorClient for the next server screen on the io scheduler. On the main thread it maps the
 * returned Screen type onto a fragment, a dialog or another activity; a screen type a step does
 * not expect is thrown and reaches errorHandler. Fields hold what the steps share: the search
 * parameters and delay flags for each leg, passenger counts, the chosen trains and cached view
 * models, most of them marked @State. onCreate picks the first screen from the intent extras
 * written by the companion factories. handleBackNavigation decides for each fragment whether back
 * is handled locally, through the server or not at all.
 */
package jp.co.jalrelin.exreserve.activity

import android.Manifest
import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.OnBalloonClickListener
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.exception.NoTrainsException
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.addFragment
import jp.co.jalrelin.exreserve.extension.formatWithWeek
import jp.co.jalrelin.exreserve.extension.logEvent
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.extension.showSnackbar
import jp.co.jalrelin.exreserve.extension.toTimeText
import jp.co.jalrelin.exreserve.fragment.BaseFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.ProductSelectOptionFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardSecurityCodeInputFragment
import jp.co.jalrelin.exreserve.fragment.custom_search.CustomSearchSaveFragment
import jp.co.jalrelin.exreserve.fragment.dialog.ChangeReserveForeOrBackDialogFragment
import jp.co.jalrelin.exreserve.fragment.dialog.RefundAllOrPartSelectDialogFragment
import jp.co.jalrelin.exreserve.fragment.preorder.PreOrderInformationFragment
import jp.co.jalrelin.exreserve.fragment.reserve.DelayConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.NonReservedSeatConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundFeeConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartNonReserveSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartSeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReservationDiscountGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConflictFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveTempHoldingFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RoundTripConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatNoVacantFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TourProductGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListSecondFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.AppsFlyerManager
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UpdateManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.creditcard_auth.CreditCardAuthScreenType
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.SeatSelectParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.refund.RefundIndividualInfo
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.model.schedule.Schedule
import jp.co.jalrelin.exreserve.model.schedule.ScheduleAccount
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.creditcard.IdentificationRequestScreen
import jp.co.jalrelin.exreserve.screen.external_site_link.ExternalSiteLinkScreen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen
import jp.co.jalrelin.exreserve.screen.reserve.BaseReserveSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.NonReservedSeatConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatNoVacantScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListSecondScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICGuidanceScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen
import jp.co.jalrelin.exreserve.util.BalloonUtils
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.custom_search.CustomSearchSaveViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.NonReservedSeatConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartSeatSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReservationDiscountGuidanceViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveTempHoldingViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RoundTripConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatNoVacantViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListSecondViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICGuidanceViewModel
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICSpecifiedViewModel
import kotlin.text.Regex
import timber.log.Timber

/**
 * Host for the whole reservation and refund flow. Each fragment reports through one of these
 * listener interfaces, and this activity asks navigatorClient for the next screen, then shows it.
 *
 * Hosts the reservation, refund and payment fragments. It implements each of their listener
 * interfaces so that every step reports back here, and this activity chooses the next screen.
 *
 * Hosts the reservation, change and refund screens as fragments and implements their listeners.
 * Each callback sends a request through navigatorClient and shows the fragment that matches the
 * screen type it returns. An unexpected screen type is thrown as UnknownScreenFlowException inside
 * doOnNext, which RxJava routes to errorHandler.
 *
 * Hosts the reservation and refund screens and implements every listener they call back into. Most
 * callbacks show progress, ask navigatorClient for the next screen and forward to the fragment for
 * the screen type that comes back.
 */
class ReserveActivity : BaseActivity(),
        TrainListFragment.OnTrainSelectListener,
        ProductSelectFragment.OnProductSelectListener,
        ProductSelectOptionFragment.OnProductSelectOptionListener,
        SeatSelectFragment.OnSeatSelectListener,
        ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener,
        ReserveConfirmFragment.OnReserveConfirmationListener,
        ReserveCompleteFragment.OnReserveCompleteListener,
        SeatNoVacantFragment.OnSeatNoVacantListener,
        ReserveConflictFragment.OnReserveConflictConfirmationListener,
        NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener,
        ReserveDetailFragment.OnReserveDetailListener,
        RefundConfirmFragment.OnRefundConfirmationListener,
        TrainSearchFragment.OnTrainSearchListener,
        RefundCompleteFragment.OnRefundCompleteListener,
        RoundTripConfirmFragment.RoundTripConfirmationListener,
        RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener,
        RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener,
        RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener,
        RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener,
        RefundPartConfirmFragment.OnRefundPartConfirmListener,
        RefundPartCompleteFragment.OnRefundPartCompleteListener,
        CustomSearchSaveFragment.OnCustomSearchSaveListener,
        DelayConfirmFragment.OnDelayConfirmListener,
        ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener,
        ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener,
        TourProductGuidanceFragment.TourProductGuidanceListener,
        TrainListSecondFragment.OnSecondTrainSelectListener,
        CreditCardNoticeFragment.CreditCardNoticeListener,
        CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
        CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener,
        PreOrderInformationFragment.OnPreOrderConfirmListener,
        ActionBarEditable {

    // Inflated in onCreate before anything touches a view. Toolbar icons, the caption icon, the
    // add-schedule button and the snackbar anchor all go through it, so no callback that uses it
    // may run before onCreate.
    private lateinit var binding: ActivityReservationBinding

    // Filled by appComponent.injectReserveActivity at the start of onCreate. Besides the request
    // methods, currentScreen is read synchronously by back handling, isNormalScreen,
    // isChangeReserveFlow, onResume and supportsBackPress.
    @Inject
    lateinit var navigatorClient: NavigatorClient

    // credentialType picks fragment variants, link URLs, the express-charge check and the refund
    // call; savedId is sent with the security code in the partial refund.
    @Inject
    lateinit var userAccountManager: UserAccountManager

    // Overrides the ActionBarEditable member and is injected together with the other two fields.
    @Inject
    override lateinit var actionBarManager: ActionBarManager

    /**
     * 予約一覧画面のViewModel
     */
    @State
    var reserveListViewModel: ReserveListViewModel? = null

    /**
     * 予約状況詳細
     * 予約詳細画面のViewModel
     */
    @State
    var reserveDetailViewModel: ReserveDetailViewModel? = null

    /**
     * メニュー画面のViewModel
     */
    @State
    var menuViewModel: MenuViewModel? = null

    /**
     * 予約完了 画面
     * 予約完了画面のViewModel
     */
    @State
    var reserveCompleteViewModel: ReserveCompleteViewModel? = null

    /**
     * 各列車検索画面のViewModel
     */
    @State
    var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null

    /**
     * 列車番号検索
     */
    @State
    var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null

/*
    View model for non-reserved seat search
 */
    @State
    var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null

    // Not marked @State, unlike the passenger counts and search parameters below. It must be set
    // again by train selection before showSeatSelect runs.
    // Not marked @State, so onSaveInstanceState writes it as an array and onCreate reads it back
    // after recreation.
    var trains: List<Train>? = null

    // Set only in onCreate from the conflict intent's "arg_inquiry_time" extra and handed to every
    // ReserveConfirmViewModel; it stays null when the activity starts any other way. It is not
    // marked @State.
    private var time: Time? = null

    // Written by onSeatOptionSelected from the second comma field of the product value and sent by
    // onClickConfirmConflictReservationButton, so a conflict confirm reuses the code of the last
    // seat option choice. It is null when that field is missing and is not marked @State.
    var equipmentCode: EquipmentCode? = null

    // Also not @State, so it is lost on recreation.
    // One-shot handler for a pending screen. onResume runs it at most once and then clears it.
    // Set only by completeReservationPayment. It is cleared on the identification branch and when
    // exitToMenu fails.
    private var screenConsumer: Consumer<in Screen>? = null

    /**
     * ディレイホールド状態判定
     */
    @State
    var isDelay: Boolean = false

    // Tracks delay hold for the return leg, separately from isDelay. Both are passed to the
    // completion view model.
    // These two delay flags survive recreation. The return leg has its own flag so a delay on one
    // leg does not mark the other.
    @State
    var isDelayReturn: Boolean = false

    // Set once in onCreate: true when the intent's search parameter is a
    // TrainNonReservedSeatSearchParameter. Later searches do not change it; it is passed to
    // navigatorClient.back and to each ReserveConflictFragment.
    @State
    var isNonReservedSeat = false

    // Tracks whether this is a round trip and which leg is current. It is handed to each
    // TrainListViewModel and picks the delay flag on back navigation.
    // Starts as a default flow. onCreate overwrites only its flow field, and only when the intent
    // carries BUNDLE_FLOW_STATE.
    // Never null. isReturn decides whether the outward or the return leg's fields (delay flag,
    // re-search parameter) are read and written.
    /**
     * 現在作業中のフェーズ
     */
    @State
    var currentFlow: ReserveFlowState = ReserveFlowState()

/*
    Error to be displayed in DashBoard activity screen
 */
    @State
    var extraErrorType: ExtraErrorType? = null

    /**
     * 検索条件
     */
    @State
    var searchParameter: BaseSearchParameter? = null

    // Wrapper handed to list and product view models. Searches rebuild it from the leg's parameter
    // before their request. refreshTrainList and handleSearchResult read it as it stands, so it
    // must already match the search whose response they handle.
    @State
    var searchParams: SearchParams? = null

    /**
     * 再検索用パラメータ
     * 検索パラメータ（行き方面）
     */
    // 往路検索パラメータ。
    @State
    var reSearchParameterForOutward: BaseSearchParameter? = null

    /**
     * 検索パラメータ（帰り方面）
     */
    @State
    var reSearchParameterForReturn: BaseSearchParameter? = null  // Save search param when re:search

    /**
     * 大人の人数
     */
    @State
    var adultNum: Int = 0

    /**
     * 子供の人数
     */
    @State
    var childNum: Int = 0

    // Stays empty until a response, a search or the intent supplies a date. getSearchSummary
    // parses it with DateUtil, so a summary must not be requested while it is still empty.
    @State
    var departureDate = ""

    // Caution flag sent with completeReservation. updateReserveInfo fills it from train and
    // product responses, completeReservationPayment stores what it computed, and completion,
    // showProductSelect and exitToMenu set it back to null.
    @State
    var lastAdvanceCautionFlg: String? = null

    private val activityComponent by lazy { appComponent }

/*
    Activity launcher to be used for this activity
 */
    private val activityLauncher = RxActivityLauncher()

    // Discards what it receives. It serves as the onNext of chains whose real work is done in
    // doOnNext, so the emitted screen is simply dropped at the end.
    private val errorConsumer: Consumer<Any> = Consumer { }

    // onNext of the change-flow chains: it only dismisses progress, because the screen has already
    // been shown in doOnNext by then.
    private val screenTransitionConsumer = Consumer<Any> { onScreenTransition(it) }

    private val flowErrorConsumer = Consumer<Throwable> { handleThrowable(it) }

    // Error path of the time re-search in onClickTimeReSearch. A NoTrainsException only shows its
    // own message there instead of going through handleThrowable.
    private val searchErrorConsumer: Consumer<Throwable> = Consumer { onTrainSearchError(this, it) }

    // This enum is passed to fetchHomeScreen and then to forwardHomeBackType, and picks which home
    // destination is shown.
    // Destinations for backToHome; each value builds a different DashBoardActivity intent.
    // Destinations passed to backToHome. Both onBackToReserveList and onReserveListExit use
    // ToReserveList.
    // Destination passed to forwardHomeBack. backToDashboard passes ToDashBoard.
    enum class HomeBackType {
        ToDashBoard,
        /**
         * ToNewReserve and ToNewReserveAnother need the three search view models. backToHome
         * builds them only when fetchHomeScreen answers with a TrainTimeSearchScreen.
         */
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList
    }

    private fun startChangeReservation() {
        showProgress()
        navigatorClient.changeReservation()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                    val screen = it as NormalScreen

                    when (screen) {
                        is ReserveTempHoldingScreen -> showChangeForeOrBackDialog(screen)
                        else -> throw UnknownScreenFlowException()
                    }
                }).subscribe(screenTransitionConsumer, errorHandler)
    }

    // isNewScreen true adds the fee screen on the back stack, so back returns to the screen below
    // it; the default false replaces the current fragment. onSelectRefundAll and
    // onRefundConfirmRequested pass true, and the request paths from the refund dialog and the
    // refund button leave it false.
    private fun showRefundFeeConfirm(tempReservationNumber: String, reservedTrainInformation: Caption, isRefundFlowForHoldingPeriodCheck: Boolean, isNewScreen: Boolean = false) {
        val fragment = RefundFeeConfirmFragment.newInstance(tempReservationNumber, reservedTrainInformation, isRefundFlowForHoldingPeriodCheck)

        if (isNewScreen) {
            addFragment(fragment = fragment, addToBackStack = true)
        } else {
            replaceFragment(fragment)
        }
    }

    // RxPermissions.request emits one combined boolean, true only when both calendar permissions
    // are granted. Success leads to the account chooser and then to the calendar insert.
    private fun checkCalendarPermission(scheduleList: List<Schedule>) {
        val rxPermissions = RxPermissions(this)

        rxPermissions
            .request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            .subscribe(Consumer<Boolean> {
                // Both calendar permissions must be granted to add schedules. Denying either one
                // shows why no schedule can be added instead.
                if (it) {
                    chooseGoogleAccount(scheduleList)
                } else {
                    showCalendarPermissionDialog()
                }
            })
    }

    // The chooser lists only accounts of the "com.google" type and always prompts. Its result
    // comes back through activityLauncher, which only emits because onActivityResult forwards
    // results to it.
    private fun chooseGoogleAccount(scheduleList: List<Schedule>) {
        val intent = AccountManager.newChooseAccountIntent(
            null,
            null,
            arrayOf("com.google"),
            true,
            null,
            null,
            null,
            null)

        val launcher = activityLauncher.from(this)
        val observable = launcher.startActivityForResult(intent, 0, null)

        observable.subscribe({
            // A cancelled chooser gives a result that is not OK, and nothing happens. A failure of
            // the launcher prints the error and shows the failure dialog.
            if (it.isOk()) {
                // Both extras are required; error() throws an IllegalStateException when either
                // one is missing.
                val accountType = it.data?.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE) ?: error("Required value was null.")
                val accountName = it.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: error("Required value was null.")
                val calendarId = findCalendarId(
                    accountName = accountName,
                    accountType = accountType)

                // -1 is findCalendarId's "no calendar" answer, given when nothing matches or when
                // the query is refused. Any other value is the row id that addSchedulesToCalendar
                // writes into each event.
                when (calendarId) {
                    -1L -> showAddScheduleFailedDialog()
                    else -> addSchedulesToCalendar(
                        calendarId = ScheduleAccount(
                            id = calendarId,
                            name = accountName,
                            type = accountType),
                        schedules = scheduleList)
                }
            }
        }, {
            it.printStackTrace()
            showAddScheduleFailedDialog()
        })
    }

    // Replaces the current fragment without a back stack entry; handleBackNavigation also ignores
    // back on this fragment, so the user cannot return to the confirm step from here.
    private fun showRefundPartComplete(screen: RefundPartCompleteScreen) {
        val viewModel = RefundPartCompleteViewModel(
                screen = screen
        )

        this.replaceFragment(RefundPartCompleteFragment.newInstance(
                viewModel = viewModel
        ))
    }

    // Added on the back stack above the seat selection, so back from the partial confirm can pop
    // to it.
    private fun showRefundPartConfirm(screen: RefundPartConfirmScreen) {
        val viewModel = RefundPartConfirmViewModel(
                screen = screen
        )

        this.addFragment(fragment = RefundPartConfirmFragment.newInstance(
                viewModel = viewModel
        ), addToBackStack = true)
    }

    // Both selection fragments share one view model type; only the fragment class differs.
    private fun showRefundPartSeatSelect(screen: RefundPartFeeConfirmScreen) {
        val viewModel = RefundPartSeatSelectViewModel(
                screen = screen
        )

        this.replaceFragment(
            when {
                // A non-reserved outward leg or a non-reserved return leg is enough to choose the
                // non-reserved selection fragment.
                screen.isNonReservedSeat() || screen.isNonReservedSeatReturn -> RefundPartNonReserveSelectFragment.newInstance(viewModel = viewModel)
                else -> RefundPartSeatSelectFragment.newInstance(viewModel = viewModel)
            })
    }

    // The view model takes the current delay flags and search parameter. The confirm fragment goes
    // on the back stack, and the card and completion steps later pop back to it by its class
    // simple name.
    private fun showReserveConfirm(screen: ReserveConfirmScreen) {
        val viewModel = createReserveConfirmViewModel(screen)

        this.addFragment(fragment = ReserveConfirmFragment.newInstance(
                viewModel = viewModel,
                credentialType = this.userAccountManager.credentialType
        ), addToBackStack = true)
    }

    // Drops all four search fields together. changeReservationWithSpecialDiscountTransfer calls it
    // before rebuilding from the reserved trip, so updateSearchParams then always starts from a
    // new TrainTimeSearchParameter.
    private fun clearSearchParams() {
        searchParams = null
        searchParameter = null
        reSearchParameterForOutward = null
        reSearchParameterForReturn = null
    }

    // Added on the back stack. handleChangeBack and loadReserveScreen pop back to this fragment
    // when the server answers with a SpecialDiscountInfoScreen.
    private fun showSpecialDiscountGuidance(screen: SpecialDiscountInfoScreen) {
        val viewModel = ReservationDiscountGuidanceViewModel(
                information = screen
        )

        this.addFragment(fragment = ReservationDiscountGuidanceFragment.newInstance(viewModel), addToBackStack = true)
    }

    private fun onScreenReceived(screen: Screen) {
        val viewModel = reserveCompleteViewModel ?: return
        showReserveComplete(viewModel)
    }

    // Clears the whole stack first, so the holding screen becomes the base. Back is ignored on it,
    // and its presence is what handleBackNavigation and onTempHoldingNext test as "a reservation
    // is being held".
    private fun showReserveTempHolding(screen: ReserveTempHoldingScreen) {
        popAllFragments()
        showTempHoldingMessage(screen)
        val viewModel = ReserveTempHoldingViewModel(screen)

        this.replaceFragment(ReserveTempHoldingFragment.newInstance(viewModel))
    }

    // isNonReservedSeatCommon comes from the search parameter only when it is the non-reserved
    // kind; any other parameter, or none, gives false. Both the confirm screen and the security
    // code input read the card data and amount from this model.
    private fun createReserveConfirmViewModel(screen: ReserveConfirmScreen): ReserveConfirmViewModel {
        return ReserveConfirmViewModel(
                isDelay = isDelay,
                isDelayReturn = isDelayReturn,
                isNonReservedSeatCommon = (searchParameter as? TrainNonReservedSeatSearchParameter)?.isNonReservedSeatCommon ?: false,
                time = time,
                screen = screen,
                context = this
        )
    }

    private fun showReserveComplete(viewModel: ReserveCompleteViewModel) {
        // Clears the stored flag, so a later reservation in this activity computes its own flag
        // again in completeReservationPayment.
        lastAdvanceCautionFlg = null
        this.replaceFragment(ReserveCompleteFragment.newInstance(
                viewModel = viewModel,
                credentialType = this.userAccountManager.credentialType
        ))

        // The add-schedule button appears only on completion, and its listener holds this view
        // model's schedule list.
        binding.btnAddSchedule.apply {
            visibility = View.VISIBLE
            setOnClickListener { checkCalendarPermission(viewModel.scheduleList) }
        }

        // Change reservations skip the completion event, so it is counted once for each new
        // booking.
        if (!viewModel.isChangeReservation) {
            AppsFlyerManager.logReserveCompleteEvent(this)
        }
    }

    // Asks the server to step back and mirrors where it lands on the fragment stack.
    // isToNewProductSelection is true from the round-trip cancel dialog on a change page, and is
    // hasTempHolding when called from handleBackNavigation.
    private fun handleChangeBack(isToNewProductSelection: Boolean) {
        showProgress()
        navigatorClient.back(
                isNonReservedSeat,
                isToNewProductSelection
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer {
                val screen = it as Screen

                when (screen) {
                    is ReserveDetailScreen -> {
                        popAllFragments()
                        // Rebuild the detail view model from the new screen, keeping the current position
                        val position = reserveDetailViewModel!!.position
                        reserveDetailViewModel = ReserveDetailViewModel(screen, position)
                        val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.credentialType)
                        replaceFragment(fragment)
                    }
                    is ReserveListScreen,
                    is MenuScreen -> {
                        // Landing on the list or the menu means the flow has ended in this
                        // activity, so it closes and the starting screen shows again.
                        finish()
                    }
                    is TrainTimeSearchScreen -> {
                        // The search screen is popped when the server says it can be returned to,
                        // or when heading to a new product selection; otherwise the search belongs
                        // to the activity that started this one, so this one closes.
                        if (screen.isBackable || isToNewProductSelection) {
                            supportFragmentManager.popBackStack()
                        } else {
                            finish()
                        }
                    }
                    is TrainNumberSearchScreen -> {
                        if (screen.isBackable || isToNewProductSelection) {
                            supportFragmentManager.popBackStack()
                        } else {
                            finish()
                        }
                    }
                    is ReserveTempHoldingScreen -> {
                        // The old holding entry is removed before the new holding screen is shown,
                        // so the stack never holds two of them.
                        popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)
                        showReserveTempHolding(screen)
                    }
                    is SpecialDiscountInfoScreen -> {
                        // Pops back to the guidance fragment without removing it, matching the
                        // server's return to that screen.
                        popBackStackExclusive(ReservationDiscountGuidanceFragment::class.java.simpleName)
                    }
                    is RoundTripConfirmScreen -> {
                        popBackStackExclusive(RoundTripConfirmFragment::class.java.simpleName)
                    }
                    else -> {
                        // Go back in the stack if possible, otherwise close the activity
                        if (supportFragmentManager.backStackEntryCount > 0 || screen is ProductSelectScreen) {
                            supportFragmentManager.popBackStack()
                        } else {
                            // With an empty stack, only RefundPartConfirmScreen still calls
                            // popBackStack; every other screen closes the activity.
                            when (screen) {
                                is RefundPartConfirmScreen -> supportFragmentManager.popBackStack()
                                else -> finish()
                            }
                        }
                    }
                }
            }).subscribe(screenTransitionConsumer, errorHandler)
    }

    /**
     * 名前・アカウントに一致するカレンダーのIDを返す（見つからない、または権限がない場合は-1）
     */
    private fun findCalendarId(accountName: String?, accountType: String): Long {
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )

        val selection = "(${CalendarContract.Calendars.NAME} = ?) AND " +
                "(${CalendarContract.Calendars.ACCOUNT_NAME} = ?) AND " +
                "(${CalendarContract.Calendars.ACCOUNT_TYPE} = ?)"

        // accountName fills both the NAME and the ACCOUNT_NAME argument, so only a calendar named
        // exactly like its account matches.
        val selectionArgs = arrayOf(accountName, accountName, accountType)

        return try {
            // カレンダーのクエリ
            contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                projection, // 取得する列
                selection, // セレクション文字列
                selectionArgs,// セレクション引数
                null
            )?.use { cursor ->
                return if (cursor.moveToFirst()) {
                    // Column 0 is _ID in the projection above. With several matches only the first
                    // row counts; a null cursor or a SecurityException also yields -1.
                    cursor.getLong(0)
                } else {
                    -1L
                }
            } ?: -1L
        } catch (se: SecurityException) {
            -1L
        }
    }

    // nextType is handed back by onClickConfirmConflictReservationButton and says which step the
    // confirm button leads to: showNextScreen passes ProductSelect, onSeatOptionSelected passes
    // SeatSelect.
    private fun showReserveConflict(
        screen: ReserveConflictScreen,
        nextType: ReserveConflictViewModel.NextType,
        equipmentType: SelectEquipmentType
    ) {
        val params = ReserveConflictViewModel(
            screen,
            nextType,
            equipmentType
        )
        addFragment(
            fragment = ReserveConflictFragment.newInstance(params, isNonReservedSeat),
            addToBackStack = true
        )
    }

    // createReservation comes from loadRideIcCheckIn's isCheckIn. Only the two ride IC screen
    // types open RideICActivity; any other answer is dropped without a screen.
    private fun loadRideIcScreen(createReservation: Boolean = false) {
        showProgress()
        navigatorClient.requestRideIC(createReservation)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Screen> { screen ->
                if (screen is RideICGuidanceScreen) {
                    openRideIcGuidance(screen)
                } else if (screen is RideICSpecifiedScreen) {
                    openRideICSpecified(screen)
                }
            })
            .subscribe(
                errorConsumer,
                errorHandler
            )
    }

    /**
     * 予約完了画面のViewModel作成
     */
    private fun createReserveCompleteViewModel(screen: ReserveCompleteScreen) {
        // The model is stored in reserveCompleteViewModel rather than returned, and the callers
        // read it from there.
        val timeDeparture =
            if (searchParameter is TrainTimeSearchParameter)
                (searchParameter as TrainTimeSearchParameter).isDeparture
            else
                false


        // The flag is true only for a time search by arrival. For example, a
        // TrainTimeSearchParameter with isDeparture false gives true, while a departure search or
        // a number or non-reserved parameter gives false.
        reserveCompleteViewModel = ReserveCompleteViewModel(
            screen,
            searchParameter is TrainTimeSearchParameter && !timeDeparture,
            isDelay,
            isDelayReturn
        )
    }

    /**
     * 一時保持の臨時メッセージ表示
     */
    private fun showTempHoldingMessage(screen: ReserveTempHoldingScreen) {
        val message = screen.roundTripCautionMessage.toLocalizedString()
        // An empty caution text shows no dialog.
        if (message.isNotEmpty()) {
            showAlertDialog(message)
        }
    }

    /**
     * @return　現在の検索パラメータ情報のSearchParams
     */
    private fun buildSearchParams(): SearchParams? {

        // Uses the current leg's re-search parameter, not searchParameter. It is null when that
        // parameter is missing or of another type.
        return when (val current = getCurrentSearchParameter()) {
            is TrainTimeSearchParameter -> SearchParams(current)
            is TrainNumberSearchParameter -> SearchParams(current)
            is TrainNonReservedSeatSearchParameter -> SearchParams(current)
            else -> null
        }
    }

    /**
     * 往復乗車券検出時の案内
     */
    private fun showRoundTripConfirm(screen: RoundTripConfirmScreen) {
        // Added on the back stack. handleChangeBack pops back to it when the server returns a
        // RoundTripConfirmScreen.
        val params = RoundTripConfirmViewModel(screen)
        addFragment(
            fragment = RoundTripConfirmFragment.newInstance(params),
            addToBackStack = true
        )
    }

    /**
     * 満席時の案内
     */
    private fun showSeatNoVacant(screen: SeatNoVacantScreen) {
        val params = SeatNoVacantViewModel(screen)
        // Replaces the current fragment. Back is ignored here, and backToProductSelect rebuilds
        // the products when leaving this screen.
        replaceFragment(SeatNoVacantFragment.newInstance(params))
    }

    private fun showSeatSelect(screen: SeatSelectScreen, equipmentType: SelectEquipmentType) {
        // trains must already be set, by a train selection, a product response or the intent. The
        // seat count is adults plus children, for example 2 + 1 = 3 seats.
        val params = SeatSelectViewModel(
            screen,
            trains!!,
            // 大人数＋子数
            adultNum + childNum,
            equipmentType
        )
        addFragment(
            fragment = SeatSelectFragment.newInstance(params),
            addToBackStack = true
        )
    }

    private fun openDetailActivity(caption: Caption) {
        startActivity(DetailActivity.createIntent(this, caption))
    }

    private val greenProgram by lazy {
        // Read once from the intent on first use. Every companion factory puts it, and the cast
        // expects it to be there.
        intent.getSerializableExtra("BUNDLE_GREEN_PROGRAM") as GreenProgram
    }

    /**
     * 記事詳細表示
     */
    private fun showCaptionDetail(caption: Caption) {
        openDetailActivity(caption)
    }

    private fun onScheduleAdded(schedules: List<Schedule>) {
        val params = Bundle()
        params.putString(
            "content_type",
            AnalyticsConstants.TOUCH_ADDED_SCHEDULE.value
        )
        logEvent("select_content", params)
        checkCalendarPermission(schedules)
    }

    // The choice made in this dialog comes back through onSelectRefundAllOrPart.
    override fun showRefundAllOrPartDialog() {
        RefundAllOrPartSelectDialogFragment.newInstance().show(
            supportFragmentManager,
            RefundAllOrPartSelectDialogFragment::class.java.simpleName
        )
    }

    private fun showChangeForeOrBackDialog(screen: ReserveTempHoldingScreen) {
        val params = ReserveTempHoldingViewModel(screen)
        ChangeReserveForeOrBackDialogFragment.newInstance(params).show(
            supportFragmentManager,
            ChangeReserveForeOrBackDialogFragment::class.java.simpleName
        )
    }

    private fun showTourProductGuidance() {
        // ツアー系商品の案内画面ではカレンダーアイコンを非表示
        binding.toolbarCalendarImage.visibility = View.GONE
        addFragment(
            fragment = TourProductGuidanceFragment.newInstance(),
            addToBackStack = true
        )
    }

    /**
     * ツアー系商品であれば案内を表示する
     */
    private fun showTourGuidanceIfNeeded(): Boolean {
        // Returning true tells onOnewayNext that the guidance took the place of the change search.
        // A null detail model counts as no tour.
        val info = reserveDetailViewModel
        return if (info?.isTourProduct == true) {
            showTourProductGuidance()
            true
        } else {
            false
        }
    }

    private fun getCurrentSearchParameter(): BaseSearchParameter? {
        // The return leg reads and writes its own re-search parameter, so a search on one leg does
        // not overwrite the other's.
        return if (currentFlow.isReturnFlow) {
            reSearchParameterForReturn
        } else {
            reSearchParameterForOutward
        }
    }

    private fun replaceWithTrainList(params: TrainListViewModel) {
        // Adds the fragment over the current one rather than replacing it, and records no back
        // stack entry.
        addFragment(fragment = TrainListFragment.newInstance(params), addToBackStack = false)
    }

    private fun showAddedScheduleMessage() {
        val view = binding.container
        showSnackbar(R.string.reserve_complete_added_schedule, view)
    }

    private fun showTrainList(params: TrainListViewModel) {
        // The message dialog opens first and the list then replaces the current fragment.
        if (params.isShowMessage) {
            showLocalizedMessage(params.message)
        }
        replaceFragment(TrainListFragment.newInstance(params))
    }

    /**
     * 予約フローの再スタートを強制する場合に出す案内
     */
    private fun confirmRestartReservation(restart: Boolean, isNext: Boolean) {
        // Read before the dialog opens, so the analytics check sees the fragment that was on top
        // when back was pressed. From handleBackNavigation, restart is isReturnRoute and isNext is
        // hasTempHolding.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        val message = getString(R.string.message_of_start_the_reservation_over)
        showConfirmMessage(
            message,
            {
                // Logged only when the user backs out of products that were reached from the
                // confirm screen.
                if (currentFragment is ProductSelectFragment &&
                    currentFragment.returnBeforeScreen() == ReserveReturnBeforeScreen.ReserveConfirm
                ) {
                    logEvent(
                        "select_content",
                        bundleOf("content_type" to AnalyticsConstants.TOUCH_BACK_TO_SEARCH_ALERT_POSITIVE.value)
                    )
                }
                // A restart needs a restartable flow, a new-reservation page and restart true; any
                // other case goes to the menu. Cancelling the dialog does nothing.
                if (currentFlow.isRestartable && isNormalScreen() && restart) {
                    openNextScreen(isNext)
                } else {
                    returnToMenu()
                }
            },
            { }
        )
    }

    private fun showSecondTrainList(screen: TrainListSecondScreen) {
        // Built from the current leg's search params and the current flow, and added on the back
        // stack above the first list.
        val params = TrainListSecondViewModel(buildSearchParams(), screen, currentFlow)
        addFragment(
            fragment = TrainListSecondFragment.newInstance(params),
            addToBackStack = true
        )
    }

    internal fun showError(errI: NavigatorError) {
        // Errors with a link go to the link variant of ErrorActivity with the number search
        // remarks, which are null when no number search model exists.
        if (errI.hasLinkUrl()) {
            val credentialType = userAccountManager.credentialType
            val remarks = trainNumberSearchViewModel?.getRemarks()

            startActivity(
                ErrorActivity.createIntentWithLinkUrl(this, credentialType, errI, remarks)
            )
        } else {
            startActivity(
                ErrorActivity.createIntentWithNavigatorError(
                    this,
                    userAccountManager.credentialType,
                    errI
                )
            )
        }
    }

    private fun openLoginActivity(message: String) {
        val intent = LoginActivity.newInstanceForExternalSiteLink(this, message)

        // CLEAR_TOP with NEW_TASK starts the login on a fresh task. finish then removes this flow
        // so back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)

        finish()
    }

    private fun openRideIcGuidance(screen: RideICGuidanceScreen) {
        startActivity(
            RideICActivity.createIntent(
                this,
                RideICGuidanceViewModel(screen, userAccountManager.credentialType)
            )
        )
    }

    private fun showRoundTripCancelDialog() {
        // The same message leads two ways: on a change page the server steps back toward a new
        // product selection; otherwise the session goes home to the dashboard.
        showConfirmMessage(
            message = getString(R.string.round_trip_reservation_cancel_message),
            positiveListener = {
                if (isChangeReserveFlow()) {
                    handleChangeBack(true)
                } else {
                    backToHome(HomeBackType.ToDashBoard)
                }
            },
            negativeListener = { }
        )
    }

    private fun openRideICSpecified(screen: RideICSpecifiedScreen) {
        startActivity(RideICActivity.createIntent(this, RideICSpecifiedViewModel(screen)))
    }

    private fun updatePassengerCounts(
        numberOfAdult: Int?,
        numberOfChild: Int?,
        departureDate: String?,
    ) {
        // A null argument keeps the old value. For example (2, null, null) sets adultNum to 2 and
        // leaves childNum and departureDate unchanged.
        numberOfAdult?.let { adultNum = it }
        numberOfChild?.let { childNum = it }
        departureDate?.let { this.departureDate = it }
    }

    private fun showTrainSearch() {
        // Both search view models must be non-null. prepareTrainSearch, changeReservation or
        // changeReservationWithSpecialDiscountTransfer set them before any caller reaches here.
        replaceFragment(
            TrainSearchFragment.newInstance(
                trainTimeSearchViewModel!!,
                trainNumberSearchViewModel!!,
                userAccountManager.credentialType
            ),
            true,
        )
    }

    private fun updateTrainTimeParameter(
        departureDate: String,
        departureTime: String,
        isDeparture: Boolean,
    ) {
        if (getCurrentSearchParameter() is TrainTimeSearchParameter) {
            val parameter = getCurrentSearchParameter() as TrainTimeSearchParameter
            parameter.departureDate = departureDate
            parameter.departureTime = departureTime
            parameter.isDeparture = isDeparture
            searchParams = SearchParams(parameter)
        }
    }

    internal fun showTrainList(screen: TrainListScreen, parameter: TrainTimeSearchParameter) {
        // Builds its SearchParams from the parameter it is given rather than from the field, and
        // marks the list as not the return screen.
        val contentViewModel = TrainListViewModel(contentScreen = screen, searchParams = SearchParams(parameter), shouldUseReturnScreen = false, currentFlow = currentFlow)
        replaceFragment(TrainListFragment.newInstance(contentViewModel), true)
    }

    private fun refreshTrainList(trainListScreen: TrainListScreen) {
        // Updates the list fragment already in the container instead of creating a new one, so a
        // TrainListFragment must be on top; it also keeps that fragment's own return-route flag.
        val trainListFragment = supportFragmentManager.findFragmentById(R.id.container) as TrainListFragment?
        val contentViewModel = TrainListViewModel(contentScreen = trainListScreen, searchParams = searchParams, shouldUseReturnScreen = trainListFragment!!.isReturnRoute(), currentFlow = currentFlow)
        trainListFragment.updateViewModel(contentViewModel)
        if (contentViewModel.isShowMessage) {
            showLocalizedMessage(contentViewModel.message)
        }
    }

    private fun showCreditCardNotice(notice: String) {
        replaceFragment(CreditCardNoticeFragment.newInstance(notice, userAccountManager.credentialType), true)
    }

    private fun showDelayConfirm(viewModel: ProductSelectViewModel, ticketItem: TicketItem, isReturnTrip: Boolean) {
        // Back from this fragment is popped locally when the current leg's delay flag is set.
        replaceFragment(DelayConfirmFragment.newInstance(viewModel, ticketItem, isReturnTrip), true)
    }

    private fun showReturnCancelDialog() {
        // Confirming reloads the reserve screen with true, the same path taken for products
        // reached from special discount.
        showConfirmMessage(
            message = getString(R.string.round_trip_reservation_cancel_message),
            positiveListener = {
                loadReserveScreen(true)
            },
            negativeListener = { }
        )
    }

    private fun addSchedulesToCalendar(
        calendarId: ScheduleAccount,
        schedules: List<Schedule>,
    ) {
        val contentResolver = contentResolver
        // One ContentValues is reused for every event. Each pass writes all the same keys again,
        // so no value carries over from the previous schedule.
        val eventValues = ContentValues()
        var allAddedNormally = true
        for (schedule in schedules) {
            eventValues.put(CalendarContract.Events.DTSTART, schedule.startTimeMillis())
            eventValues.put(CalendarContract.Events.DTEND, schedule.endTimeMillis())
            eventValues.put(CalendarContract.Events.ORGANIZER, calendarId.accountName())
            eventValues.put(CalendarContract.Events.TITLE, schedule.title(this))
            eventValues.put(CalendarContract.Events.EVENT_LOCATION, getString(schedule.station().stringResId))
            eventValues.put(CalendarContract.Events.ALL_DAY, schedule.allDay())
            eventValues.put(CalendarContract.Events.DESCRIPTION, schedule.description(this))
            eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId.calendarId())
            // Events are stored in the device's default zone, with the start and end given in
            // milliseconds by each schedule.
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

            // CalendarContract only takes the sync-adapter flag together with the account name and
            // type, which is why all three go into the insert URI.
            val uri = contentResolver.insert(
                CalendarContract.Events.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(
                        CalendarContract.Events.ACCOUNT_NAME,
                        calendarId.accountName()
                    )
                    .appendQueryParameter(
                        CalendarContract.Events.ACCOUNT_TYPE,
                        calendarId.accountType()
                    )
                    .build(), eventValues
            )

            if (uri != null) {
                contentResolver.notifyChange(uri, null)
            } else {
                // One failed insert turns the whole result into the failure dialog. For example,
                // with three schedules where the second insert returns null, the other two stay in
                // the calendar but the failure dialog is shown.
                allAddedNormally = false
            }
        }

        // An empty schedule list inserts nothing and still shows the success snackbar.
        if (allAddedNormally) {
            showAddedScheduleMessage()
        } else {
            showAddScheduleFailedDialog()
        }
    }

    // Shared by the system back press, the toolbar Up button and onBackSelected. The checks run in
    // order and the first one that matches decides, so moving a check changes which screens it
    // catches.
    private fun handleBackNavigation() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // No back navigation from completion, temporary holding and card authentication screens
        if (fragment is ReserveCompleteFragment || fragment is SeatNoVacantFragment
            || fragment is RefundCompleteFragment || fragment is RefundPartCompleteFragment
            || fragment is ReserveTempHoldingFragment
            || fragment is CreditCardAuthWebViewFragment
            || fragment is CreditCardSecurityCodeInputFragment
        ) {
            return
        }
        // Any holding fragment still in the manager counts, even one that sits below the current
        // screen.
        val hasTempHolding = supportFragmentManager.findFragmentByTag(ReserveTempHoldingFragment::class.simpleName) != null
        if (fragment is TrainSearchFragment && hasTempHolding) {
            showRoundTripCancelDialog()
            return
        }
        if (fragment is PreOrderInformationFragment) {
            backFromPreOrderInformation()
            return
        }
        // Leaving a train list drops the return leg's re-search parameter but does not return; the
        // later checks still decide the navigation.
        if (fragment is TrainListFragment && reSearchParameterForReturn != null) {
            reSearchParameterForReturn = null
        }
        // For products reached from special discount: a round trip with a held leg asks before
        // cancelling, and anything else reloads the reserve screen.
        if (fragment is ProductSelectFragment && fragment.returnBeforeScreen() == ReserveReturnBeforeScreen.SpecialDiscount) {
            if (currentFlow.isRoundTrip() && hasTempHolding) {
                showReturnCancelDialog()
                return
            }
            loadReserveScreen(hasTempHolding)
            return
        }
        if (fragment is TrainListFragment && fragment.isReturnRoute()
            || fragment is ProductSelectFragment && fragment.returnBeforeScreen() != ReserveReturnBeforeScreen.Normal
        ) {
            val screen = navigatorClient.currentScreen
            val isReturnRoute = fragment is TrainListFragment && fragment.isReturnRoute()
                || fragment is ProductSelectFragment && fragment.returnBeforeScreen() == ReserveReturnBeforeScreen.SeatNoVacant
            // A list that is not on a change page and not a return route is the first list of a
            // search started elsewhere, so the activity just closes.
            if (screen is TrainListScreen && !screen.isRswp240Page && !isReturnRoute) {
                finish()
                return
            }
            confirmRestartReservation(isReturnRoute, hasTempHolding)
            return
        }
        // Uses the delay flag of the current leg: a delay confirm under a delayed leg is popped
        // locally.
        if ((if (currentFlow.isReturnLeg()) isDelayReturn else isDelay) && fragment is DelayConfirmFragment) {
            supportFragmentManager.popBackStack()
            return
        }
        // These screens are client-side only, so popping them needs no server call.
        if (fragment is ProductSelectOptionFragment || fragment is CustomSearchSaveFragment
            || fragment is CreditCardNoticeFragment
        ) {
            supportFragmentManager.popBackStack()
            return
        }
        if (fragment is TourProductGuidanceFragment) {
            binding.toolbarCalendarImage.visibility = View.VISIBLE
            supportFragmentManager.popBackStack()
            return
        }
        // Every other screen except the confirm screen steps back through the server. A partial
        // refund fee confirm closes the activity instead.
        if (fragment !is ReserveConfirmFragment) {
            if (fragment is RefundFeeConfirmFragment && !fragment.isRefundAll()) {
                finish()
                return
            }
            handleChangeBack(hasTempHolding)
            return
        }
        // On the confirm screen only a round trip reacts to back; a one-way confirm ignores it.
        if (currentFlow.isRoundTrip()) {
            showRoundTripCancelDialog()
        }
    }

    private fun isChangeReserveFlow(): Boolean {
        // The cast expects the current screen to be a NormalScreen; a null or other screen makes
        // it throw.
        val screen = navigatorClient.currentScreen as NormalScreen
        return screen.isRswp240Page
    }

    private fun backFromPreOrderInformation() {
        showProgress()
        // The pre-order step is undone on the server first; afterwards the stack pops, or the
        // activity closes when there is nothing to pop.
        navigatorClient.backFromPreOrder()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer { _: Screen ->
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            })
            .subscribe(
                Consumer { _: Screen -> dismissProgress() },
                errorHandler,
            )
    }

    private fun showAddScheduleFailedDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.failed_add_schedule_message)
            .setPositiveButton(
                R.string.close,
                null
            )
            .show()
    }

    private fun loadReserveScreen(isSpecialDiscount: Boolean) {
        showProgress()
        // The second argument is hasTempHolding or true from the back paths, passed on as the
        // special-discount flag of the request.
        navigatorClient.returnToReserveScreen(currentFlow.isRoundTrip(), isSpecialDiscount)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer { screen: Screen ->
                when (screen) {
                    is ReserveDetailScreen -> {
                        popAllFragments()
                        // The rebuilt model keeps the old model's position, so the detail screen
                        // returns to the same entry.
                        val statusFilter = reserveDetailViewModel!!.position
                        reserveDetailViewModel = ReserveDetailViewModel(screen, statusFilter)
                        val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.credentialType)
                        showFragment(fragment)
                    }
                    is ReserveTempHoldingScreen -> {
                        val fragmentSimpleName = ReserveTempHoldingFragment::class.java.simpleName
                        popBackStackInclusive(fragmentSimpleName)
                        showReserveTempHolding(screen)
                    }
                    is SpecialDiscountInfoScreen -> {
                        val fragmentSimpleName = ReservationDiscountGuidanceFragment::class.java.simpleName
                        popBackStackExclusive(fragmentSimpleName)
                    }
                    else -> throw UnknownScreenFlowException()
                }
            })
            .subscribe(
                Consumer { _: Screen -> dismissProgress() },
                errorHandler,
            )
    }

    // ========== 次画面遷移　=======
    private fun openNextScreen(isPreOrder: Boolean) {

        // isPreOrder is the isNext value of confirmRestartReservation, which handleBackNavigation
        // fills with hasTempHolding. Only the detail and holding screens are handled; any other
        // screen type becomes an error.
        showProgress()

        navigatorClient
            .fetchNextScreen(isPreOrder)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                when (screen) {
                    is ReserveDetailScreen -> {
                        popAllFragments()

                        val reserveNumber = reserveDetailViewModel!!.position
                        reserveDetailViewModel = ReserveDetailViewModel(screen, reserveNumber)

                        val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.credentialType)

                        showFragment(
                            fragment
                        )
                    }
                    is ReserveTempHoldingScreen -> {
                        popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)
                        showReserveTempHolding(screen)
                    }
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    private fun reloadOrBackToNewReserve() {
        if (isNormalScreen()) {
            loadReserveDetail()
        } else {
            onBackToNewReserve()
        }
    }

    private fun showNextScreen(screen: Screen, type: SelectEquipmentType = SelectEquipmentType.SELECT_UNSPECIFIED) {
        // Called from inside doOnNext everywhere, so the throw for an unknown screen reaches
        // errorHandler. type matters only to the seat map and the conflict screen.
        when (screen) {
            is ReserveConfirmScreen -> showReserveConfirm(screen)
            is ReserveTempHoldingScreen -> showReserveTempHolding(screen)
            is SeatSelectScreen -> showSeatSelect(screen, type)
            is SeatNoVacantScreen -> showSeatNoVacant(screen)
            is NonReservedSeatConfirmScreen -> showNonReservedSeatConfirm(screen)
            is ReserveConflictScreen -> showReserveConflict(screen, ReserveConflictViewModel.NextType.ProductSelect, type)
            is ProductSelectScreen -> transitionToProductSelect(screen)
            is TrainNumberSearchScreen -> showTrainSearch()
            else -> throw UnknownScreenFlowException()
        }
    }

    // Returns to the product selection; coming back from seat-no-vacant, confirm or
    // security code input rebuilds the product selection instead of popping the back stack.
    private fun backToProductSelect(screen: ProductSelectScreen) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment !is SeatNoVacantFragment && fragment !is ReserveConfirmFragment
            && fragment !is CreditCardSecurityCodeInputFragment) {
            // A reselect returns to the products already on the stack instead of building new
            // ones.
            if (screen.isReselect) {
                popBackStackExclusive(ProductSelectFragment::class.java.simpleName)
                return
            }
            // With no train list left in the manager, the whole stack is cleared.
            if (supportFragmentManager.findFragmentByTag(TrainListFragment::class.java.simpleName) == null) {
                popAllFragments()
                return
            }
            popBackStackExclusive(ProductSelectFragment::class.java.simpleName)
            return
        }
        // The else branch reads as isDelay || screen.isDelay. On the return leg only isDelayReturn
        // counts; on the outward leg either stored flag or the screen's own flag marks a delay.
        val isDelayed = if (currentFlow.isReturn) isDelayReturn else isDelay || screen.isDelay
        val returnBeforeScreen = when (fragment as BaseFragment) {
            is SeatNoVacantFragment -> ReserveReturnBeforeScreen.SeatNoVacant
            is ReserveConfirmFragment -> ReserveReturnBeforeScreen.ReserveConfirm
            is CreditCardSecurityCodeInputFragment -> ReserveReturnBeforeScreen.CreditCardSecurityCodeInput
            else -> ReserveReturnBeforeScreen.Normal
        }
        // The return screen records where the user came from, which handleBackNavigation later
        // reads through returnBeforeScreen.
        val viewModel = ProductSelectViewModel(screen, buildSearchParams(), returnBeforeScreen, isDelayed, currentFlow)
        showFragment(ProductSelectFragment.newInstance(viewModel, greenProgram, userAccountManager.credentialType))
    }

    internal fun showLocalizedMessage(localizeMessage: LocalizeMessage) {
        showAlertDialog(localizeMessage.toLocalizedString())
    }

    private fun loadReserveDetail() {

        showProgress()

        navigatorClient
            .menuScreenObservable()
            .flatMap {
                navigatorClient.getReservationDetailScreen(reserveDetailViewModel!!.reserveNumber)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                popAllFragments()

                val reserveNumber = reserveDetailViewModel!!.position
                reserveDetailViewModel = ReserveDetailViewModel(screen, reserveNumber)

                val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.credentialType)

                showFragment(
                    fragment
                )

            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }


    private fun showNonReservedSeatConfirm(screen: NonReservedSeatConfirmScreen) {
        // Added on the back stack, so back returns to the step that asked for it.
        val viewModel = NonReservedSeatConfirmViewModel(screen=screen)
        addFragment(
            fragment = NonReservedSeatConfirmFragment.newInstance(viewModel),
            addToBackStack = true)
    }

    private fun checkItineraryChangeable(showDialog: Boolean) {
        showProgress()

        navigatorClient
            .fetchItineraryChangeable()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissProgress()
                // showDialog is true from onReserveRestart and false from onStateReset. The
                // message appears only after the request succeeds; errors go to errorHandler.
                if (showDialog) {
                    showAlertDialog(
                        getString(R.string.itinerary_cannot_be_changed_message)
                    )
                }
            }, errorHandler)
    }

    private fun hideProgressAfterTrainList(trainList: TrainListScreen) {
        // onNext of the time re-search; the screen was already handled in doOnNext.
        dismissProgress()
    }

    private fun showCalendarPermissionDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.not_allow_calendar_permission)
            .setPositiveButton(R.string.close, null)
            .show()
    }

    private fun backToHome(type: HomeBackType) {

        // Read once here, so both the home screen request and the new search models use the
        // language that was current when navigation started.
        val lang = LocalizeLanguageManager.getCurrentLanguage()

        // Cleared first, so forwardHomeBackType never sends a model left from earlier in the
        // session.
        menuViewModel = null
        reserveListViewModel = null

        trainTimeSearchViewModel = null
        trainNumberSearchViewModel = null
        trainNonReservedSeatSearchViewModel = null

        extraErrorType = null

        showProgress()

        // menu, then reservation list, then menu twice more, then the home screen for type.
        // debounce lets only the last menu item of a burst within 500 ms continue.
        navigatorClient
            .menuScreenObservable()
            .doOnNext { menuViewModel = MenuViewModel(it) }
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMap {
                navigatorClient.getReservationListScreen()
            }
            .doOnNext {
                reserveListViewModel = ReserveListViewModel(it)
            }
            .flatMap {
                navigatorClient.menuScreenObservable()
            }
            .flatMap {
                // The inner chain maps each menu item to type and asks for the home screen in the
                // language captured above.
                navigatorClient.menuScreenObservable()
                    .map { type }
                    .flatMap { homeBackType -> navigatorClient.fetchHomeScreen(homeBackType, lang) }
            }
            // A new booking lands on the time search: the three search view models are built
            // again from it and the number search, as the dashboard's search builds them.
            .flatMap { screen ->
                if (screen !is TrainTimeSearchScreen) Observable.just(screen)
                else navigatorClient.toTrainNumberSearch().map { numberScreen ->
                    prepareTrainSearch(screen, numberScreen, lang)
                    // The non-reserved search model is built from the same time search screen as
                    // the time model.
                    trainNonReservedSeatSearchViewModel = TrainNonReservedSeatSearchViewModel(this, screen, lang)
                    screen
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

                // Runs on the main thread after every model above has been set, so the dashboard
                // intent gets complete models.
                forwardHomeBackType(type)
            }
            .subscribe({

                dismissProgress()

            }, {

                // A failed trip home also drops the pending consumer, so onResume will not run it.
                screenConsumer = null

                handleThrowable(it)
            })
    }

    private fun refreshBackStackState() {

        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        // The Up arrow shows only on the seat map. Fragments implementing
        // DetectPopBackStackFragment hear about every stack change, because onCreate registers
        // this method as the back stack listener.
        supportActionBar?.setDisplayHomeAsUpEnabled(fragment is SeatSelectFragment)
        (fragment as? DetectPopBackStackFragment)?.onPopBackStack()
    }


    fun showPreOrderInformation(localizeMessage: LocalizeMessage, isListener: Boolean, isOnline: Boolean) {
        // isListener true adds the fragment on the back stack from a running flow; false replaces
        // it without history, which onCreate uses for the first screen.
        val preOrderInformationFragment = PreOrderInformationFragment.newInstance(localizeMessage, isOnline)
        if (isListener) {
            addFragment(fragment = preOrderInformationFragment, addToBackStack = true)
        } else {
            replaceFragment(R.id.container, preOrderInformationFragment, false)
        }
    }

    private fun loadTempHolding() {

        showProgress()

        navigatorClient
            .fetchTempHolding()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)

                showReserveTempHolding(screen as ReserveTempHoldingScreen)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    // Serves as both the success and the failure callback of the device token registration, so the
    // completion screen appears either way.
    private fun onReserveCompleted(
        activity: ReserveActivity,
        it: Any
    ) {

        // Pop the back stack back to the reserve confirm screen.
        val backStackName = ReserveConfirmFragment::class.java.simpleName
        activity.popBackStackExclusive(backStackName)

        // Without a completion model it returns before dismissing progress.
        val reserveCompleteViewModel = activity.reserveCompleteViewModel ?: return
        activity.showReserveComplete(reserveCompleteViewModel)

        activity.dismissProgress()

        Timber.d("stacked count: %d", activity.supportFragmentManager.backStackEntryCount)
    }

    private fun returnToMenu() {

        showProgress()

        val activity = this
        // Once the server is back on its menu, onMenuScreen closes this activity.
        navigatorClient.menuScreenObservable()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ screen -> onMenuScreen(activity, screen) }, errorHandler)
    }

    private fun showFragment(fragment: Fragment) {
        // Replaces the container's fragment and passes true, the way every full-screen step here
        // is shown.
        replaceFragment(R.id.container, fragment, true)
    }

    private fun transitionToProductSelect(
        screen: ProductSelectScreen,
        returnTo: ReserveReturnBeforeScreen = ReserveReturnBeforeScreen.Normal
    ) {
        // The seat map reads the trains and the passenger counts of the products' page.
        trains = screen.trains
        updatePassengerCounts(screen.adultNum, screen.childNum, screen.depDate)

        // Each leg keeps its own delay flag; the return leg reads isDelayReturn.
        val delay = when {
            currentFlow.isReturn -> isDelayReturn
            else -> isDelay

        }

        val searchParams: SearchParams? = buildSearchParams()
        // returnTo defaults to Normal; the special-discount paths pass SpecialDiscount so back
        // handling can tell them apart.
        val viewModel = ProductSelectViewModel(screen, searchParams, returnTo, delay, currentFlow)
        showProductSelectFragment(viewModel)
    }

    private fun onMenuScreen(
        activity: ReserveActivity,
        screen: MenuScreen
    ) {
        // The screen itself is not shown here; reaching the menu is enough to end this activity.
        activity.dismissProgress()
        activity.finish()
    }

    private fun forwardHomeBackType(type: HomeBackType) {
        when (type) {
            HomeBackType.ToDashBoard -> {
                // Only the menu model is required here; the reservation list model and the error
                // type may be null.
                val intent = DashBoardActivity.createIntent(
                    this,
                    menuViewModel!!,
                    reserveListViewModel,
                    extraErrorType
                )
                // CLEAR_TOP with SINGLE_TOP brings back an existing DashBoardActivity in the task
                // and finishes the activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            HomeBackType.ToNewReserve -> {
                // Needs the menu, list and all three search models; backToHome builds the search
                // models only for a time search home screen.
                val intent = DashBoardActivity.createOpenSearchIntent(
                    this,
                    menuViewModel!!,
                    reserveListViewModel!!,
                    trainTimeSearchViewModel!!,
                    trainNumberSearchViewModel!!,
                    trainNonReservedSeatSearchViewModel!!
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            HomeBackType.ToNewReserveAnother -> {
                // Reset the search condition before reserving another
                searchParameter?.reset()
                // Also needs searchParameter, which reset() has cleared for the next booking.
                val intent = DashBoardActivity.createOpenSearchIntent(
                    this,
                    menuViewModel!!,
                    reserveListViewModel!!,
                    trainTimeSearchViewModel!!,
                    trainNumberSearchViewModel!!,
                    trainNonReservedSeatSearchViewModel!!,
                    searchParameter!!
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            HomeBackType.ToReserveList -> {
                // The list model may be null here, unlike in the search intents.
                val intent = DashBoardActivity.createOpenReserveListIntent(this, menuViewModel!!, reserveListViewModel, extraErrorType)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }

    private fun showProductSelectFragment(viewModel: ProductSelectViewModel) {
        val greenProgram = this.greenProgram
        val leaRateType = userAccountManager.credentialType
        // Added on the back stack, so popBackStackExclusive can later return to this product
        // selection.
        val dialogFragment = ProductSelectFragment.newInstance(viewModel, greenProgram, leaRateType)
        addFragment(fragment = dialogFragment, addToBackStack = true)
    }

    private fun changeReservation() {

        showProgress()

        val language = LocalizeLanguageManager.getCurrentLanguage()

        // Used by onOnewayNext. A time search answer first fetches the number search and builds
        // both search models, and the number search screen is what travels on.
        navigatorClient.startChangeReservation()
            .flatMap { screen ->

                when (screen) {
                    is TrainTimeSearchScreen -> {
                        navigatorClient.toTrainNumberSearch()
                            .doOnNext { trainNumberSearchScreen ->
                                trainTimeSearchViewModel = TrainTimeSearchViewModel(this, screen, language)
                                trainNumberSearchViewModel = TrainNumberSearchViewModel(this, trainNumberSearchScreen, language)
                            }
                    }
                    else -> {
                        Observable.just(screen)
                    }
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { nextScreen ->

                binding.toolbarCalendarImage.visibility = View.GONE

                // The calendar icon is hidden before any of these screens. A
                // RoundTripConfirmScreen is thrown to errorHandler; any other screen opens the
                // train search, which needs the models built above.
                when (nextScreen) {
                    is SpecialDiscountInfoScreen -> {
                        showSpecialDiscountGuidance(nextScreen)
                    }
                    is TrainNumberSearchScreen -> {
                        showTrainSearch()
                    }
                    is RoundTripConfirmScreen ->
                        throw UnknownScreenFlowException()
                    else -> {
                        showTrainSearch()
                    }
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }


    private fun backToDashBoard(type: ExtraErrorType) {
        // Requires menuViewModel; the reservation list model may be null.
        val menu = menuViewModel!!
        val reserveList = reserveListViewModel
        val intent = DashBoardActivity.createIntent(
            this,
            menu,
            reserveList,
            type
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun changeReservationWithSpecialDiscountTransfer(
        type: SpecialDiscountChangeType,
        selectEquipmentType: SelectEquipmentType? = null
    ) {

        // Reached through onChangeEquipment (Seats), onSpecialDiscountTakeOver,
        // onSelectNormalDiscount and onChangeTrainRequested, each with its own change type.
        showProgress()

        // Written in the flatMap on the io thread and read on the main thread after observeOn,
        // which Rx orders, so the read sees the write.
        var preOrderMessage: LocalizeMessage? = null

        val language = LocalizeLanguageManager.getCurrentLanguage()

        navigatorClient.startChangeReservationWithSpecialDiscount(type, selectEquipmentType)
            .flatMap { screen ->
                when (screen) {
                    is TrainTimeSearchScreen -> {
                        navigatorClient.toTrainNumberSearch()
                            .doOnNext { trainNumberSearchScreen ->
                                trainTimeSearchViewModel = TrainTimeSearchViewModel(this, screen, language)
                                trainNumberSearchViewModel = TrainNumberSearchViewModel(this, trainNumberSearchScreen, language)
                            }
                    }
                    is PreOrderAdvanceInformationScreen -> {

                        preOrderMessage = screen.advanceMessage


                        // A pre-order advance screen is confirmed on the server straight away; its
                        // message is kept for the main thread.
                        navigatorClient.confirmPreOrderAdvanceInformation()
                    }
                    else -> {
                        Observable.just(screen)
                    }
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                clearSearchParams()
                binding.toolbarCalendarImage.visibility = View.GONE

                when (screen) {
                    is TrainNumberSearchScreen -> {
                        showTrainSearch()
                        // The number search path stops here, and the product handling below runs
                        // only for ProductSelectScreen.
                        return@doOnNext
                    }
                    is ProductSelectScreen -> {
                    }
                    else -> {
                        throw UnknownScreenFlowException()
                    }
                }

                val productSelectScreen = screen as ProductSelectScreen

                // Update the delay flag of the current direction.
                if (currentFlow.isReturn) {
                    // Only the current leg's flag is replaced by the screen's delay flag.
                    isDelayReturn = productSelectScreen.isDelay
                } else {
                    isDelay = productSelectScreen.isDelay
                }

                // Kept for the seat map, which showSeatSelect reads later.
                trains = productSelectScreen.trains

                updateSearchParams(
                    productSelectScreen.departureStation,
                    productSelectScreen.arrivalStation,
                    productSelectScreen.depDate
                )


                val message = preOrderMessage
                // With a pre-order message, the pre-order information is added on the back stack
                // in place of the products; backing out of it goes through
                // backFromPreOrderInformation.
                if (message == null) {
                    transitionToProductSelect(productSelectScreen, ReserveReturnBeforeScreen.SpecialDiscount)

                } else {
                    showPreOrderInformation(
                        message,
                        true,
                        true
                    )
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }

    private fun showCustomSearchSave() {
        val searchValueData = searchParameter

        // Only a time search can be saved; any other parameter, or none, shows nothing.
        when (searchValueData) {
            is TrainTimeSearchParameter -> {
                val viewModel = CustomSearchSaveViewModel(searchValueData)
                val fragment = CustomSearchSaveFragment.newInstance(viewModel)
                addFragment(fragment = fragment, addToBackStack = true)
            }
        }
    }

    private fun showRefundComplete(screen: RefundCompleteScreen) {
        val viewModel = RefundCompleteViewModel(screen)
        // Replaces the current fragment through showFragment; back is ignored on the refund
        // completion.
        showFragment(RefundCompleteFragment.newInstance(viewModel))
    }

    private fun onTrainSearchError(
        activity: ReserveActivity,
        it: Throwable
    ) {
        activity.dismissProgress()

        // A NoTrainsException shows its message if it has one and nothing otherwise; any other
        // error goes to handleThrowable.
        when (it) {
            is NoTrainsException -> {
                it.localizeMessage?.let { message -> activity.showLocalizedMessage(message) }
                return
            }
            else -> {
                activity.handleThrowable(it)
            }
        }
    }

    private fun showRefundConfirm(screen: RefundConfirmScreen) {
        val viewModel = RefundConfirmViewModel(screen)
        val refundConfirmFragment = RefundConfirmFragment.newInstance(viewModel)
        // Added on the back stack, so back returns to the fee screen below it.
        addFragment(fragment = refundConfirmFragment, addToBackStack = true)
    }

    override fun onRefundConfirm() {

        showProgress()

        // The refund is executed here, and the completion replaces the current fragment.
        navigatorClient.refund(userAccountManager.credentialType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showRefundComplete(screen as RefundCompleteScreen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    // isNormalScreen is false for a change page and also when the current screen is null or not a
    // NormalScreen, so both cases ask for confirmation unless isConfirmed is already true.
    override fun onInputSecurityCode(securityCode: String, isConfirmed: Boolean) {
        // 確認ダイアログが必要な場合は、予約前に確認を挟む
        if (!isNormalScreen() && !isConfirmed) {
            val message = getString(R.string.reservation_confirm_dialog)
            showOkCancelMessage(message, { completeReservationPayment(securityCode) }, { }, false)
            return
        }
        completeReservationPayment(securityCode)
    }

    override fun onSelectRefundAllOrPart(isPart: Boolean) {
        // A partial refund first fetches the partial fee screen; a full refund asks for the refund
        // screen and shows one of three outcomes.
        if (isPart) {
            showRefundPartFeeConfirm()
            return
        }
        showProgress()
        navigatorClient.requestRefund()
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                binding.toolbarCalendarImage.visibility = View.GONE
                when (screen) {
                    is RefundFeeConfirmScreen -> {
                        showRefundFeeConfirm(screen.message.toLocalizedString(), screen.caption, false)
                    }
                    is RefundConfirmScreen -> {
                        showRefundConfirm(screen)
                    }
                    is RoundTripConfirmScreen -> {
                        showRoundTripConfirm(screen)
                    }
                    else -> {
                        throw UnknownScreenFlowException()
                    }
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun handleBackPress() {
        // System back goes through the same ordered checks as the toolbar Up button.
        handleBackNavigation()
    }

    override fun onSelectReserveTicketType(ticketType: ReserveTicketType) {
        onClickReservationForTempHolding(ticketType)
    }

    override fun onBackToTop(toReserveList: Boolean) {
        // The analytics event is logged only for the return to the dashboard, not for the
        // reservation list.
        if (!toReserveList) {
            logEvent(
                "select_content",
                bundleOf("content_type" to AnalyticsConstants.TOUCH_RESERVE_COMPLETE_BACK_TO_TOP.value)
            )
        }
        backToHome(if (toReserveList) HomeBackType.ToReserveList else HomeBackType.ToDashBoard)
    }

    override fun onClickBackToSearch() {
        backToTrainSearch()
    }

    override fun showCaption(caption: Caption) {
        binding.ivInfo.setImageResource(R.drawable.icon_resize_menu_info)
        binding.ivInfo.visibility = View.VISIBLE
        // The click opens DetailActivity for the caption given here.
        binding.ivInfo.setOnClickListener { view ->
            showCaptionDetail(caption)
        }
    }

    override fun onSecondTrainSelected(action: Action, trainList: List<Train>, isDelay: Boolean) {
        trains = trainList
        // The leg comes from currentFlow here, whereas onTrainSelected takes it from its isReturn
        // parameter.
        if (!currentFlow.isReturn) {
            this.isDelay = isDelay
        } else {
            isDelayReturn = isDelay
        }
        showProgress()
        // The answer must be a ProductSelectScreen; a failed cast reaches errorHandler.
        navigatorClient.selectTrain(action)
            .map { it as ProductSelectScreen }
            .doOnNext {
                // Runs on the io thread before the hop to main, so counts and the caution flag are
                // set before the products are built.
                updateReserveInfo(it.adultNum, it.childNum, it.lastAdvanceCautionFlg)
            }
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                transitionToProductSelect(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onChangeEquipment(type: SelectEquipmentType?) {
        // Passes the chosen equipment type with the Seats change type.
        changeReservationWithSpecialDiscountTransfer(SpecialDiscountChangeType.Seats, type)
    }

    override fun onClickReservationForTempHolding(type: ReserveTicketType) {
        val language: LocalizeLanguage = LocalizeLanguageManager.getCurrentLanguage()
        showProgress()
        navigatorClient.selectTicketType(type)
            .doOnNext {
                // The flow's ticket type changes only after the server accepted the selection, and
                // before the next screen is chosen.
                currentFlow.changeTicketType(type)
            }
            .flatMap<Screen> { screen ->
                // 乗車日時検索画面の場合は、列車番号検索画面へ進む
                if (screen is TrainTimeSearchScreen) {
                    navigatorClient.toTrainNumberSearch()
                        .doOnNext { numberSearchScreen ->
                            prepareTrainSearch(screen, numberSearchScreen, language)
                        }
                } else {
                    Observable.just(screen)
                }
            }
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                binding.toolbarCalendarImage.visibility = View.GONE
                // The calendar icon is hidden first; a number search opens the train search,
                // special discount info opens the guidance, and anything else becomes an error.
                when (screen) {
                    is TrainNumberSearchScreen -> {
                        showTrainSearch()
                    }
                    is SpecialDiscountInfoScreen -> {
                        showSpecialDiscountGuidance(screen)
                    }
                    else -> {
                        throw UnknownScreenFlowException()
                    }
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onNonReservedSearchResult(param: TrainNonReservedSeatSearchParameter) {
    }

    // A saved search picked here starts a new search from it (CustomSearchActivity then opens the search).
    override fun onCustomTabSelected() {
        // Without a menu view model the return exits and no activity starts.
        startActivity(CustomSearchActivity.newIntent(this, greenProgram, true, menuViewModel ?: return))
    }

    override fun onRefundFeeConfirmed(isPart: Boolean) {
        if (isPart) {
            // The partial path reads the current screen synchronously and casts it, so it expects
            // the partial fee screen to still be current.
            val screen = navigatorClient.currentScreen
            showRefundPartSeatSelect(screen as RefundPartFeeConfirmScreen)
            return
        }
        showProgress()
        navigatorClient.requestRefundConfirm()
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showRefundConfirm(screen as RefundConfirmScreen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onCreditCardNoticeNext(cardNumber: String, year: String, month: String, cardholderName: String) {
    }

    override fun onReloadTrainList() {
        // Reloads the list for the current leg and records the parameter that produced it.
        showProgress()
        navigatorClient.requestTrainList()
            .doOnNext {
                // Counts and the caution flag come from the reloaded list.
                updateReserveInfo(it.adultNum, it.childNum, it.lastAdvanceCautionFlg)
            }
            .map { screen ->
                when (val parameter = getCurrentSearchParameter()) {
                    is TrainTimeSearchParameter -> {
                        // The outward leg updates the shared search fields and the outward
                        // re-search parameter; the return leg updates only its own.
                        if (!currentFlow.isReturn) {
                            searchParams = SearchParams(parameter)
                            searchParameter = parameter
                            reSearchParameterForOutward = parameter
                        } else {
                            reSearchParameterForReturn = parameter
                        }
                        TrainListViewModel(screen, SearchParams(parameter), true, currentFlow = currentFlow)
                    }
                    is TrainNumberSearchParameter -> {
                        // 列車番号検索の条件を乗車日時検索の条件に反映する
                        val model = trainTimeSearchViewModel
                        // A number search is merged into the time search model's parameter, so
                        // later reloads and paging run as a time search.
                        val timeParameter = model?.getSearchParameter() as TrainTimeSearchParameter
                        val mergedParameter = timeParameter.withTrainNumber(parameter)
                        if (!currentFlow.isReturn) {
                            searchParams = SearchParams(mergedParameter)
                            searchParameter = mergedParameter
                            reSearchParameterForOutward = mergedParameter
                        } else {
                            reSearchParameterForReturn = mergedParameter
                        }
                        TrainListViewModel(screen, SearchParams(mergedParameter), true, currentFlow = currentFlow)
                    }
                    is TrainNonReservedSeatSearchParameter -> {
                        // A non-reserved search builds the list without storing anything.
                        TrainListViewModel(screen, SearchParams(parameter), true, currentFlow = currentFlow)
                    }
                    else -> {
                        // Any other parameter type, or none, becomes an error for errorHandler.
                        throw IllegalArgumentException()
                    }
                }
            }
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { model ->
                showTrainList(model)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onProductSelected(selectedProductValue: String, selectedSeatOptionValue: String, isSpecial: Boolean) {
        showProgress()
        LocalizeLanguageManager.getCurrentLanguage()
        // Uses the current leg's delay flag.
        val isDelay =
            if (currentFlow.isReturn) {
                isDelayReturn
            } else {
                this.isDelay
            }
        navigatorClient
            .selectProduct(
                selectedProductValue,
                selectedSeatOptionValue,
                isSpecial,
                currentFlow.flowType,
                isDelay
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showNextScreen(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onTimeSearchResult(param: TrainTimeSearchParameter) {
        // The outward leg updates all three search fields; the return leg only its re-search
        // parameter.
        if (!currentFlow.isReturn) {
            searchParams = SearchParams(param)
            searchParameter = param
            reSearchParameterForOutward = param
        } else {
            reSearchParameterForReturn = param
        }
        // screen returned by the search in place of the train list, if any
        var interimScreen: Screen? = null
        showProgress()
        // The first grouping splits list answers from any other screen; another screen is kept in
        // interimScreen and followed by a request for the list.
        navigatorClient.searchByTrainTime(param)
            .groupBy { it is TrainListScreen }
            .flatMap { group ->
                if (group.key == true) {
                    group
                } else {
                    group.flatMap { screen ->
                        interimScreen = screen
                        navigatorClient.navigateToTrainList()
                    }
                }
            }
            .map { it as TrainListScreen }
            .doOnNext { screen ->
                updatePassengerCounts(screen.adultNum, screen.childNum, screen.depDate)
            }
            .groupBy { it.hasDelay }
            .flatMap { group ->
                if (group.key == true) {
                    // A list with a delay sets the current leg's flag and goes through the search
                    // screen to the delay confirm, which showNextScreen then displays.
                    group
                        .doOnNext {
                            if (currentFlow.isReturn) {
                                isDelayReturn = true
                            } else {
                                isDelay = true
                            }
                        }
                        .flatMap { navigatorClient.trainSearchScreen() }
                        .flatMap { navigatorClient.navigateToDelayConfirm() }
                } else {
                    // A list without delay keeps its trains, and the searched date is kept only
                    // when the search returned the list directly.
                    group.doOnNext { screen ->
                        trains = screen.trains
                        if (interimScreen == null) {
                            departureDate = param.departureDate
                        }
                    }
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                // The list, or the delay notice of the searched trains, is shown here.
                dismissProgress()
                // A list opens through showTrainList with the searched parameter; anything else,
                // such as the delay confirm, goes to showNextScreen.
                if (screen is TrainListScreen) showTrainList(screen, param) else showNextScreen(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onPreviousTrainsClick() {
        // Only a time search pages; any other parameter returns without a request.
        val params = getCurrentSearchParameter() as? TrainTimeSearchParameter ?: return

        // Set before the request because refreshTrainList builds its model from this field.
        searchParams = SearchParams(params)
        showProgress()
        logEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_PREVIOUS_TRAINS.value))
        navigatorClient.searchPreviousTrains().map { it as TrainListScreen }
            .doOnNext { screen ->
                updatePassengerCounts(screen.adultNum, screen.childNum, screen.depDate)
            }
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                refreshTrainList(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onNextTrainsClick() {
        // Same flow as the earlier-trains page: time search only, with the field set first for
        // refreshTrainList.
        val params = getCurrentSearchParameter() as? TrainTimeSearchParameter ?: return

        searchParams = SearchParams(params)
        showProgress()
        logEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_NEXT_TRAINS.value))
        navigatorClient.searchNextTrains().map { it as TrainListScreen }
            .doOnNext { screen ->
                updatePassengerCounts(screen.adultNum, screen.childNum, screen.depDate)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                refreshTrainList(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun backToDashboard() {
        // clear ViewModels
        menuViewModel = null
        // All cached models are cleared, so the dashboard gets the ones rebuilt below.
        reserveListViewModel = null
        trainTimeSearchViewModel = null
        trainNumberSearchViewModel = null
        trainNonReservedSeatSearchViewModel = null

        extraErrorType = null

        showProgress()
        navigatorClient.menuScreenObservable()
            .doOnNext {
                menuViewModel = MenuViewModel(it)
            }
            .flatMap { navigatorClient.getReservationListScreen() }
            .doOnNext {
                // The list model is built before the final search screen request, so
                // forwardHomeBackType finds both models set.
                reserveListViewModel = ReserveListViewModel(it)
            }
            .flatMap { navigatorClient.trainSearchScreen() }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Runs on the main thread after both models are rebuilt.
                forwardHomeBackType(HomeBackType.ToDashBoard)
            }
            .subscribe({ dismissProgress() }, {
                // backToDashBoard gets no extra error type here; the error itself goes to
                // handleThrowable.
                if (menuViewModel != null) backToDashBoard(ExtraErrorType.NONE)
                // handleThrowable runs whether or not the dashboard was opened above.
                handleThrowable(it)
            })
    }

    override fun showReserveConfirm() {
        showProgress()
        // The confirm screen comes from the server and is added on the back stack.
        navigatorClient.navigateToReserveConfirm()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { next ->
                showReserveConfirm(next as ReserveConfirmScreen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    // Fetches a fresh product selection screen. showProductSelect() is the confirm screen's own
    // way back.
    private fun reloadProductSelect() {
        showProgress()
        navigatorClient.getProductSelectScreen()
            .doOnNext { screen ->
                updatePassengerCounts(screen.adultNum, screen.childNum, screen.depDate)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                transitionToProductSelect(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onClickConfirmConflictReservationButton(
        nextType: ReserveConflictViewModel.NextType,
        selectEquipmentType: SelectEquipmentType
    ) {
        // The conflict is confirmed with the equipment code and flow type stored from the last
        // seat option choice.
        showProgress()
        LocalizeLanguageManager.getCurrentLanguage()
        navigatorClient
            .confirmConflictReservation(
                equipmentCode,
                nextType,
                currentFlow.flowType
            )
            .groupBy { nextType.requiresRefresh }
            .flatMap {
                // nextType is fixed for the whole call, so there is only one group. When the type
                // requires it, each screen is refreshed; otherwise the screens pass through
                // unchanged.
                when (it.key) {
                    true -> it.flatMap { screen ->
                        navigatorClient.refresh(screen)
                    }
                    else -> it.hide()
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // selectEquipmentType reaches the seat map or the next conflict screen.
                showNextScreen(it as Screen, selectEquipmentType)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun openCaptionDetail(caption: Caption) {
        val intent = DetailActivity.createIntent(this, caption)
        startActivity(intent)
    }

    override fun onSeatNoVacantConfirmed() {
        // Because the current fragment is SeatNoVacantFragment, backToProductSelect rebuilds the
        // products instead of popping.
        onProductSelectRequested()
    }

    override fun onCustomSearchSaveComplete() {
        // invalidateOptionsMenu lets the menu reflect the newly saved search.
        showSnackbar(R.string.custom_search_save_complete_text, binding.container)
        invalidateOptionsMenu()
    }

    override fun onCreditCardAuthFailure(error: NavigatorError) {
        // A network failure only shows the network message. Any other error asks for the error
        // screen, pops back to the confirm screen and hands the original error to
        // onNavigatorError.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val errorText = getString(R.string.error_network)
            showAlertDialog(errorText)
        } else {
            navigatorClient.errorScreen()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    dismissProgress()
                    popBackStackExclusive(ReserveConfirmFragment::class.java.simpleName)
                }
                .subscribe({ onNavigatorError(error) }, Consumer {
                    // If fetching the error screen fails, a system error is reported instead of
                    // the original one.
                    dismissProgress()
                    it.printStackTrace()
                    onNavigatorError(NavigatorError.createSystemError(null))
                })
        }
    }

    override fun setSaveSearchButtonVisible(isVisible: Boolean) {

        // The listener below is set whether or not the button is visible.
        binding.toolbarSaveSearchConditions.apply {

            when(isVisible)
            {
                true -> { visibility = View.VISIBLE }

                else -> { visibility = View.GONE }
            }
        }

        binding.toolbarSaveSearchConditions.setOnClickListener { view ->

            showCustomSearchSave()
        }
    }

    /**
     * 商品選択画面で商品が選択された
     */
    override fun onProductSelected(
        viewModel: ProductSelectViewModel,
        selectProduct: TicketItem,
        isChangeReservation: Boolean
    ) {
        // The view model's delay flag is stored for the current leg before the next step is
        // chosen.
        if (!currentFlow.isReturn) {
            isDelay = viewModel.isDelay
        } else {
            isDelayReturn = viewModel.isDelay
        }

        // A delayed product goes through the delay confirm first; isChangeReservation is handed on
        // as its return-trip argument.
        if (viewModel.isDelay) {
            showDelayConfirm(viewModel, selectProduct, isChangeReservation)
        } else {
            // 自由席の場合
            if (selectProduct.type == SeatType.NON_RESERVED) {
                // Non-reserved seats have no option step, so the first seat option code is sent at
                // once with no equipment type.
                onSeatOptionSelected(selectProduct.cd, viewModel.seatOptions.items.first().code, false, SelectEquipmentType.SELECT_UNSPECIFIED)
                return
            }

            // The option screen replaces the products but keeps a back stack entry, so back
            // returns to them.
            val fragment = ProductSelectOptionFragment.newInstance(viewModel, selectProduct.cd, isChangeReservation)
            replaceFragment(fragment = fragment, addToBackStack = true)
        }
    }

    /**
     * 商品選択画面の表示を要求
     */
    override fun onProductSelectRequested() {
        // The trains and counts are set on the io thread before backToProductSelect runs.
        showProgress()
        navigatorClient.getProductSelectScreen()
            .doOnNext {
                trains = it.trains
                updatePassengerCounts(it.adultNum, it.childNum, it.depDate)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                backToProductSelect(it)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onSeatSelectClosed() {
    }

    /**
     * 座席表のオプション選択画面が選択され、サービスオブジェクトの呼び出しを行う
     */
    override fun onSeatOptionSelected(
        selectedProductValue: String,
        selectedSeatOptionValue: String,
        seatOptionSelected: Boolean,
        selectEquipmentType: SelectEquipmentType
    )
    {

        showProgress()

        // Uses the current leg's delay flag.
        val delayed = if (currentFlow.isReturn) isDelayReturn else isDelay
        // selectedProductValue holds the equipment code as its second comma-separated field: the code
        // below takes index 1 as the equipment code. For example, "X,Y,Z" gives "Y". With no comma
        // there is no equipment code (null). Trailing empty fields are dropped first, so "X,Y," still
        // gives "Y".
        navigatorClient.selectSeatOption(selectedProductValue, selectedSeatOptionValue, seatOptionSelected, currentFlow.flowType, delayed)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                // 商品値をカンマで区切った2番目の要素を設備コードとして保持する
                equipmentCode = Regex(",").split(selectedProductValue, 0).dropLastWhile { it.isEmpty() }.getOrNull(1)?.let { EquipmentCode.fromCode(it) }

                // A conflict gets a conflict screen leading on to the seat map; anything else goes
                // through showNextScreen with the equipment type.
                when(screen) {
                    is ReserveConflictScreen -> {

                        showReserveConflict(screen, ReserveConflictViewModel.NextType.SeatSelect, selectEquipmentType)
                    }
                    else -> {

                        showNextScreen(screen, selectEquipmentType)
                    }
                }

            }.subscribe(errorConsumer, errorHandler)
    }

    override fun onShowRideQr() {

        logEvent("select_content", bundleOf(
            "content_type" to AnalyticsConstants.TOUCH_RESERVE_SHOW_RIDE_QR.value
        ))

        // Analytics first, then the QR activity.
        startActivity(RideQrActivity.newIntent(this))
    }

    override fun onDialogDismissed()
    {
    }

    override fun hideCalendarIcon() {

        binding.toolbarCalendarImage.visibility = View.GONE
    }

    override fun onRoundTripConfirm(isBack: Boolean) {
        if (!isBack) {
            // Leaving the round-trip notice forward returns to the menu; going back asks first and
            // then reuses handleBackNavigation.
            returnToMenu()
        } else {
            showConfirmMessage(getString(R.string.round_trip_reservation_cancel_message), { handleBackNavigation() }, { })
        }
    }

    override fun onSeatSelectGuideRequested(imagePath: String?) {

        // imagePath must be non-null here.
        startActivity(DetailActivity.createIntent(this, getString(R.string.seat_select_equipment_guide), imagePath!!))
    }

    override fun hideEquipmentImage() {

        // The image, its listener and its visibility are all reset, so a stale image cannot be
        // tapped.
        binding.equipmentImage.setImageResource(0)
        binding.equipmentImage.setOnClickListener(null)
        binding.equipmentImage.visibility = View.GONE
    }

    override fun showDelayHelpScreen(url: String?) {

        Timber.d("* showDelayHelpScreen:$url")

        logEvent("select_content", bundleOf(
            "content_type" to AnalyticsConstants.TOUCH_DELAY_GUIODANCE.value
        ))

        // Without a URL only the log and the analytics event happen.
        if (url != null) {

            startActivity(DelayHelpActivity.newIntent(this, url))
        }
    }

    /**
     * 時分検索：指定された時刻で再検索を実施
     */
    override fun onClickTimeReSearch(hourValue: String, minuteValue: String, isArrival: Boolean) {

        // Only a time search is re-searched; any other parameter does nothing.
        when(val parameter = getCurrentSearchParameter()) {

            is TrainTimeSearchParameter -> {

                // The hour and minute texts become numbers, for example "9" and "05" give 9 and 5;
                // text that is not a number gives null. isArrival is stored inverted as
                // isDeparture.
                parameter.departureHour = hourValue.toIntOrNull()
                parameter.departureMinute = minuteValue.toIntOrNull()
                parameter.isDeparture = !isArrival

                searchParams = SearchParams(parameter)

                // The parameter and searchParams are already updated before this check, so a
                // rejected express-charge search still keeps the new time.
                if (parameter.isExpressChargeOnly && userAccountManager.credentialType == CredentialType.SMART_EX) {

                    val errorText = getString(R.string.search_express_charge_only_message)
                    showAlertDialog(errorText)
                    return
                }

                showProgress()

                // The list refreshes in place, and errors go to searchErrorConsumer, which for
                // NoTrainsException shows only its message.
                navigatorClient.getReSearchTrainListScreen(parameter).map {
                    it as TrainListScreen
                }.doOnNext {

                    updatePassengerCounts(it.adultNum, it.childNum, it.depDate)
                }.compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {

                        this.refreshTrainList(it)
                    }.subscribe({ hideProgressAfterTrainList(it) }, searchErrorConsumer)
            }
        }
    }

    override fun hideToolbarButtons() {
        binding.toolbarCalendarImage.visibility = View.GONE
        binding.toolbarSaveSearchConditions.visibility = View.GONE
    }

    override fun onStateReset() {
        // Passes false, so a successful check shows no message.
        checkItineraryChangeable(false)
    }

    override fun onSpecialDiscountTakeOver() {
        changeReservationWithSpecialDiscountTransfer(SpecialDiscountChangeType.TakeOver)
    }

    fun getSearchSummary(): String {
        // For example, with 2 adults and 1 child the text is the formatted date and weekday, a
        // comma, then number_of_persons filled with 2 and 1.
        val date = DateUtil.parse(departureDate).formatWithWeek(
            this.getString(R.string.format_with_date_and_week),
            LocalizeLanguageManager.getCurrentLanguage()
        )
        val cnt = this.getString(R.string.number_of_persons, adultNum, childNum)
        return "$date, $cnt"
    }

    override fun showProductSelect() {
        // Fetches the products fresh and clears the caution flag. Called from the confirm screen,
        // backToProductSelect then rebuilds the products instead of popping.
        showProgress()
        navigatorClient.getProductSelectScreen()
            .doOnNext { screen ->
                trains = screen.trains
                this.updatePassengerCounts(screen.adultNum, screen.childNum, screen.depDate)
            }
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                    screen ->
                lastAdvanceCautionFlg = null
                backToProductSelect(screen)
            }.subscribe(errorConsumer, this.errorHandler)
    }
    override fun openExternalSiteLink() {
        showProgress()
        // The link URL from the answer goes to the login screen, and this activity closes.
        navigatorClient.getExternalSiteMaasLinkInfo()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                this.openLoginActivity(screen.linkUrl)
            }
            .subscribe(errorConsumer, this.errorHandler)
    }

    override fun onScheduleListLoaded(scheduleList: List<Schedule>) {
        // isGuestMode is false while menuViewModel is null, so the icon shows until a menu model
        // says the user is not a member.
        if (isGuestMode()) {
            binding.toolbarCalendarImage.visibility = View.GONE
            return
        }
        binding.toolbarCalendarImage.visibility = View.VISIBLE
        binding.toolbarCalendarImage.setOnClickListener { checkCalendarPermission(scheduleList) }
    }

    override fun openTicketRule() {
        // A guest gets the FAQ address and no analytics event; others log the touch and get the
        // rule link for their credential type.
        val url = if (isGuestMode()) {
            getString(R.string.about_app_faq_url)
        } else {
            val bundle = Bundle()
            bundle.putString("content_type", AnalyticsConstants.TOUCH_CONDITIONS_OF_CARRIAGE.value)
            logEvent("select_content", bundle)
            if (userAccountManager.credentialType == CredentialType.SMART_EX) {
                getString(R.string.reserve_confirmation_ticket_rule_url_smart)
            } else {
                getString(R.string.reserve_confirmation_ticket_rule_url)
            }
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showNextScreen() {
        showProgress()
        // The server's next screen is shown through the same dispatch as other steps.
        navigatorClient.nextScreen()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showNextScreen(screen)
            }
            .subscribe(errorConsumer, this.errorHandler)
    }

    override fun showRefundScreen() {
        showProgress()
        // The calendar icon is hidden, and one of the three refund screens is shown; any other
        // answer is an error.
        navigatorClient.requestRefund()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                binding.toolbarCalendarImage.visibility = View.GONE
                when (it) {
                    is RefundFeeConfirmScreen -> this.showRefundFeeConfirm(
                        it.message.toLocalizedString(), it.caption, false
                    )
                    is RefundConfirmScreen -> this.showRefundConfirm(it)
                    is RoundTripConfirmScreen -> this.showRoundTripConfirm(it)
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe(errorConsumer, this.errorHandler)
    }

    override fun showRefundPartFeeConfirm() {
        showProgress()
        // The partial fee screen is shown with true as its third argument, unlike the full refund
        // paths.
        navigatorClient.refundPart()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                binding.toolbarCalendarImage.visibility = View.GONE
                (it as RefundPartFeeConfirmScreen).let { screen -> showRefundFeeConfirm(screen.message.toLocalizedString(), screen.caption, true) }
            }
            .subscribe(errorConsumer, this.errorHandler)
    }

    override fun exitToMenu() {
        showProgress()
        // Success clears the caution flag and closes the activity. On failure the pending consumer
        // is dropped and the error handled.
        navigatorClient.menuScreenObservable()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                this.lastAdvanceCautionFlg = null
                dismissProgress()
                finish()
            }, {
                screenConsumer = null
                this.handleThrowable(it)
            })
    }

    // クレジットカード認証の場合は専用処理
    override fun completeReservationPayment(securityCode: String) {
        // The chain below takes this consumer when it is built, so clearing the field later does
        // not change the chain; it only stops onResume from running it again.
        this@ReserveActivity.screenConsumer = Consumer<Screen> {
            dismissProgress()
        }

        var advanceCautionFlg: String? = null
        // A flag is computed only on a change page, only when none is stored yet, and only when
        // the current screen is the confirm screen: "1" when it has an advance caution, otherwise
        // "0".
        if (!this.isNormalScreen() && this.lastAdvanceCautionFlg == null
            && navigatorClient.getCurrentScreen() is ReserveConfirmScreen
        ) {
            advanceCautionFlg = if ((navigatorClient.getCurrentScreen() as ReserveConfirmScreen).hasAdvanceCaution()) {
                "1"
            } else {
                "0"
            }
        }

        // Progress is dismissed by the consumer at the end, or by the identification branch when
        // that branch stops the chain.
        showProgress()
        // This sends the flag just computed, or else the one stored by an earlier attempt. The
        // value just computed is stored after a response arrives.
        navigatorClient.completeReservation(
            userAccountManager.credentialType, securityCode, advanceCautionFlg ?: lastAdvanceCautionFlg
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { lastAdvanceCautionFlg = advanceCautionFlg }
            .filter { screen ->
                when (screen) {
                    is ReserveCompleteScreen -> {
                        // A completed reservation builds and shows the completion screen right
                        // away, and passes the filter so the device token step runs.
                        this.createReserveCompleteViewModel(screen)
                        this.showReserveComplete(reserveCompleteViewModel!!)
                        true
                    }
                    is IdentificationRequestScreen -> {
                        // An identification request opens the card authentication web view on the
                        // back stack. The consumer is cleared and progress dismissed, and the
                        // filter then stops the chain.
                        this.replaceFragment(
                            fragment = CreditCardAuthWebViewFragment.newInstance(
                                CreditCardAuthScreenType.IdEntification(
                                    screen.authParameterId, screen.identificationInfo
                                ), CreditCardAuthWebViewFragment.FromType.Reservation
                            ), addToBackStack = true
                        )
                        screenConsumer = null
                        dismissProgress()
                        false
                    }
                    else -> throw UnknownScreenFlowException("unknown screen $screen")
                }
            }.flatMap {
                val token = DeviceTokenManager
                // When notifications are enabled and a token exists, its registration result
                // replaces the screen; otherwise the screen passes on unchanged.
                if (token.isNotificationEnabled(this)) {
                    token.getDeviceToken(this)
                        .takeIf { it.isNotEmpty() }
                        ?.let(navigatorClient::registerDeviceToken) ?: Observable.just(it)
                } else {
                    Observable.just(it)
                }
            }
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this.screenConsumer!!)
            .subscribe(errorConsumer, errorHandler)
    }


    override fun handleSearchResult(isSearchSpecialDiscount: Boolean) {
        // No progress is shown for this query; a screen that is neither a list nor products is
        // dropped.
        navigatorClient.queryScreen()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when (it) {
                    is TrainListScreen -> {
                        // The list's server time becomes the leg's search time. A null searchTime
                        // turns into the text "null", which toIntOrNull stores as a null hour.
                        this.onTrainTimeParameterUpdated(it.searchTime?.getHour().toString(), it.searchTime?.getMinute().toTimeText(), !it.isDeparture)
                        this.updatePassengerCounts(it.adultNum, it.childNum, it.depDate)
                        val viewModel = TrainListViewModel(
                            it, this.searchParams, false, currentFlow = this.currentFlow
                        )
                        // The list is added over the current fragment without a back stack entry.
                        replaceWithTrainList(viewModel)
                    }
                    is ProductSelectScreen -> {
                        this.updatePassengerCounts(it.adultNum, it.childNum, it.depDate)
                        // Special discount searches mark the products so back handling takes the
                        // special-discount path.
                        if (isSearchSpecialDiscount) {
                            transitionToProductSelect(it, ReserveReturnBeforeScreen.SpecialDiscount)
                        } else {
                            transitionToProductSelect(it)
                        }
                    }
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun openSecurityCodeNotice() {
        // Two credential types get a fixed notice address; the others get a resource string, a
        // different one when Binary.isForeign().
        val url =  when (userAccountManager.credentialType) {
            CredentialType.EXPRESS_RESERVE, CredentialType.J_WEST -> "https://express-booking.example/reservation/reserve_exic/securitycode/"
            else -> {
                getString(if (Binary.isForeign()) R.string.security_code_foreign_url else R.string.security_code_url)
            }
        }
        val title = getString(R.string.notice)

        startActivity(DetailActivity.createIntent(this, title, url))
    }

    override fun onSelectRefundAll() {
        showProgress()
        // Either screen is added on the back stack, the fee screen by passing true as isNewScreen.
        navigatorClient.requestRefundConfirm()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Any> {
                val screen = it as NormalScreen
                when (screen) {
                    is RefundFeeConfirmScreen -> {
                        showRefundFeeConfirm(
                            screen.message.toLocalizedString(),
                            screen.caption,
                            false,
                            true
                        )
                    }
                    is RefundConfirmScreen -> {
                        showRefundConfirm(screen)
                    }
                    else -> {
                        throw UnknownScreenFlowException()
                    }
                }
            })
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onSelectNormalDiscount() {
        changeReservationWithSpecialDiscountTransfer(SpecialDiscountChangeType.Normal)
    }

    fun isNonReservedSeatMode(): Boolean {
        return isNonReservedSeat
    }

    override fun loadSeats(
        parameter: SeatSelectParameter,
        selectEquipmentType: SelectEquipmentType
    ) {
        showProgress()
        LocalizeLanguageManager.getCurrentLanguage()
        // The request carries the flow of currentFlow, and the answer goes through the shared
        // dispatch with the equipment type.
        navigatorClient.requestSeats(parameter, currentFlow.flow)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Any> {
                val screen = it as NormalScreen
                showNextScreen(screen, selectEquipmentType)
            })
            .subscribe(errorConsumer, errorHandler)
    }

    override fun showToolbarTutorial() {
        // The foreign build uses its own text and a horizontal offset of 0.9 instead of 0.8.
        val (text, xOffset) = if (isForeignBinary()) {
            getString(R.string.r7_update_contents_focus_save_search_conditions_or) to 0.9f
        } else {
            getString(R.string.r7_update_contents_focus_save_search_conditions) to 0.8f
        }
        val balloon = BalloonUtils.createBalloon(
            this,
            text,
            ToolbarTutorialBalloonListener(),
            this,
            ArrowOrientation.TOP,
            xOffset
        )
        // Stored so the balloon's click listener can dismiss it.
        toolbarTutorialBalloon = balloon
        balloon.showAlignBottom(binding.tutorialContainer)
        // Records that the tutorial was shown, so UpdateManager keeps it from showing again.
        UpdateManager.setShowToolbarTutorial(this, false)
    }

    override fun loadRideIcCheckIn(isCheckIn: Boolean) {
        loadRideIcScreen(isCheckIn)
    }

    override fun onSelectRefundParts(refundList: List<RefundIndividualInfo>) {
        showProgress()
        // The chosen individual refunds lead to the partial confirm screen.
        navigatorClient.requestRefundParts(refundList)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Any> {
                val screen = it as RefundPartConfirmScreen
                showRefundPartConfirm(screen)
            })
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding is what lets activityLauncher emit the account chooser result.
        activityLauncher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first, because every later step reads navigatorClient or
        // userAccountManager.
        appComponent.injectReserveActivity(this)
        binding = ActivityReservationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        // Every back stack change updates the Up arrow and notifies DetectPopBackStackFragment
        // fragments.
        supportFragmentManager.addOnBackStackChangedListener { refreshBackStackState() }

        // Extras are read only on first creation; after recreation only trains are restored below.
        if (savedInstanceState == null && intent != null && intent.extras != null) {
            val bundle = intent.extras!!
            // The outward re-search parameter starts as the same object as searchParameter, so
            // later edits to one show in the other.
            searchParameter = bundle.getSerializable(BaseSearchParameter::class.java.simpleName) as? BaseSearchParameter
            reSearchParameterForOutward = searchParameter
            isNonReservedSeat = searchParameter is TrainNonReservedSeatSearchParameter
            // 画面遷移の種類を保持
            (bundle.getSerializable("BUNDLE_FLOW_STATE") as? ReserveFlowState)
                ?.let { (newFlow) ->
                    currentFlow.flow = newFlow
                }

            // The extras are tested in this order and the first key found decides the first
            // screen.
            if (bundle.containsKey(ReserveDetailViewModel::class.java.simpleName)) { // 予約詳細を表示
                reserveDetailViewModel =
                    bundle.getSerializable(ReserveDetailViewModel::class.java.simpleName) as ReserveDetailViewModel
                replaceFragment(
                    ReserveDetailFragment.newInstance(
                        reserveDetailViewModel!!,
                        userAccountManager.credentialType
                    )
                )
            } else if (bundle.containsKey(TrainListViewModel::class.java.simpleName)) {
                // 列車一覧表示
                val viewModel =
                    bundle.getSerializable(TrainListViewModel::class.java.simpleName) as TrainListViewModel
                searchParams = viewModel.searchParams
                updatePassengerCounts(
                    viewModel.adultCount,
                    viewModel.childCount,
                    viewModel.departureDate
                )
                showTrainList(viewModel)
            } else if (bundle.containsKey(ProductSelectViewModel::class.java.simpleName)) {
                // 商品選択
                val viewModel =
                    bundle.getSerializable(ProductSelectViewModel::class.java.simpleName) as ProductSelectViewModel
                searchParams = viewModel.searchParams
                // The trains travel as an array and become a list again here; a missing extra
                // leaves trains null.
                trains = (bundle.getSerializable(Train::class.java.simpleName) as? Array<*>)
                    ?.map { it as Train }
                    ?.toList()
                // The intent can only turn the delay flag on; a view model without delay leaves it
                // false.
                if (viewModel.isDelay) {
                    isDelay = viewModel.isDelay
                }

                updatePassengerCounts(
                    viewModel.adultCount,
                    viewModel.childCount,
                    viewModel.departureDate
                )
                replaceFragment(
                    ProductSelectFragment.newInstance(
                        viewModel,
                        greenProgram,
                        userAccountManager.credentialType
                    )
                )
            } else if (bundle.containsKey(ReserveConfirmViewModel::class.java.simpleName)) { // 予約確認画面
                val lastReserveConfirmViewModel =
                    bundle.getSerializable(ReserveConfirmViewModel::class.java.simpleName) as ReserveConfirmViewModel
                val fragment = ReserveConfirmFragment.newInstance(
                    lastReserveConfirmViewModel,
                    userAccountManager.credentialType
                )
                // A non-reserved start builds searchParams from its search parameter; the cast
                // expects that type.
                if (isNonReservedSeat) {
                    searchParams =
                        SearchParams(searchParameter as TrainNonReservedSeatSearchParameter)
                }
                replaceFragment(fragment)
            } else if (bundle.containsKey(ReserveConflictViewModel::class.java.simpleName)) {
                val lastSeatNoVacantViewModel =
                    bundle.getSerializable(ReserveConflictViewModel::class.java.simpleName) as ReserveConflictViewModel
                val reserveConflictFragment =
                    ReserveConflictFragment.newInstance(
                        lastSeatNoVacantViewModel,
                        isNonReservedSeat
                    )
                // The inquiry time is optional and is later passed into each confirm view model.
                if (bundle.containsKey("arg_inquiry_time")) {
                    time = bundle.getSerializable("arg_inquiry_time") as? Time
                }
                if (isNonReservedSeat) {
                    searchParams =
                        SearchParams(searchParameter as TrainNonReservedSeatSearchParameter)
                }
                replaceFragment(reserveConflictFragment)
            } else if (bundle.containsKey("BUNDLE_PRE_ORDER_GUIDANCE")) {
                val localizeMessage = bundle.getSerializable("BUNDLE_PRE_ORDER_GUIDANCE") as LocalizeMessage
                showPreOrderInformation(localizeMessage, false, false)
                val parameter = bundle.getSerializable(BaseSearchParameter::class.java.simpleName) as TrainTimeSearchParameter;
                searchParams = SearchParams(parameter)
            } else {
                // Extras without any known key are treated as an error.
                handleThrowable(RuntimeException("Invalid view model"))
            }
        } else if (savedInstanceState != null) {
            // trains are written to the state bundle by onSaveInstanceState and read back here.
            trains = (savedInstanceState.getSerializable(Train::class.java.simpleName) as? Array<*>)
                ?.map { it as Train }
                ?.toList()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up arrow follows the same rules as system back.
            android.R.id.home -> {
                this.handleBackNavigation()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The pending consumer runs at most once with the current screen; exceptions are
        // swallowed, and it is cleared either way. Nothing runs while there is no current screen.
        if (navigatorClient.currentScreen != null) {
            try {
                screenConsumer?.accept(
                    navigatorClient.currentScreen!!
                )
            } catch (ignored: Exception) {
            }
            screenConsumer = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved as an array under the Train simple name, the same key that onCreate reads back.
        trains?.let {
            outState.putSerializable(Train::class.java.simpleName, it.toTypedArray())
        }
    }

    fun onBackSelected() {
        handleBackNavigation()
    }

    override fun onNumberSearchResult(param: TrainNumberSearchParameter) {

        // The outward leg updates all three search fields; the return leg only its re-search
        // parameter.
        if(!currentFlow.isReturn) {  // outward flow
            searchParams = SearchParams(param)
            searchParameter = param

            // Store search parameter to support re:search
            reSearchParameterForOutward = param
        } else {
            // Store search parameter to support re:search
            reSearchParameterForReturn = param
        }

        // A holding screen in the answer is remembered and shown in place of the screen that
        // follows it.
        var heldScreen: Screen? = null
        showProgress()
        navigatorClient.trainListScreen(param)
            .groupBy { it is ReserveTempHoldingScreen }
            .flatMap { group -> group.doOnNext { if (group.key == true) heldScreen = it } }
            .groupBy { it is SeatSelectScreen }
            .flatMap { group ->
                if (group.key == true) {
                    // A seat map answer shows nothing: progress is dismissed, the server is
                    // queried and stepped back, and the result is dropped.
                    group.map { it as SeatSelectScreen }
                        .doOnNext { dismissProgress() }
                        .flatMap { navigatorClient.queryScreen() }
                        .flatMap { navigatorClient.back() }
                } else {
                    // Any other answer shows the held screen if one was seen, otherwise the answer
                    // itself.
                    group.map { it }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { dismissProgress() }
                        .doOnNext { showNextScreen(heldScreen ?: it) }
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onSeatSelectRequested(carNumber: String?, selectEquipmentType: SelectEquipmentType) {
        this.showProgress()
        // The new car's seats come from the server; on success the old seat map is popped before
        // the new one is added.
        this.navigatorClient.showOtherCarSeats(carNumber)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                supportFragmentManager.popBackStack()
            }.doOnNext {
                this.showSeatSelect(it as SeatSelectScreen, selectEquipmentType)
            }.doOnError {
                // On failure, a SeatSelectFragment in the container is told that no seat is
                // vacant. errorHandler still receives the error afterwards.
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                // Only a SeatSelectFragment on top is told; errorHandler still gets the error
                // afterwards.
                when (fragment) {
                    is SeatSelectFragment -> fragment.onSeatNoVacant()
                }
            }.subscribe(errorConsumer, errorHandler)
    }

    // Show or hide the caption icon
    override fun onCaptionChanged(caption: Caption) {
        // An invalid caption removes the listener too, so a hidden icon keeps no old caption.
        if(!caption.isValid) {
            binding.captionIcon.setOnClickListener(null)
            binding.captionIcon.visibility = View.GONE
            return
        }

        binding.captionIcon.apply {
            setImageResource( R.drawable.icon_resize_menu_info )
            visibility = View.VISIBLE
            setOnClickListener { showCaptionDetail(caption) }
        }
    }

    override fun onBackToReserveList() { this.backToHome(HomeBackType.ToReserveList) }

    // These four callbacks differ only in the destination passed to backToHome.
    override fun onBackToNewReserve() { this.backToHome(HomeBackType.ToNewReserve) }

    override fun onNewReserveAnotherRequested() { this.backToHome(HomeBackType.ToNewReserveAnother) }

    override fun onReserveListExit() { this.backToHome(HomeBackType.ToReserveList) }

    override fun onChangeTrainRequested() {
        // Starts a change with the Train change type.
        this.changeReservationWithSpecialDiscountTransfer(SpecialDiscountChangeType.Train)
    }

    override fun onOnewayNext() {
        // A pending reservation only clears the stack; otherwise the flow becomes one-way, and the
        // change search starts unless tour guidance is shown first.
        if(reserveDetailViewModel?.isPending() == true) {
            this.popAllFragments()
        } else {
            currentFlow.ticketType = ReserveTicketType.ONEWAY

            if (!this.showTourGuidanceIfNeeded()) {
                this.changeReservation()
            }
        }
    }

    override fun onTempHoldingNext() {

        // On a change page it goes back to the menu. On a new reservation it continues, telling
        // the server whether a holding fragment exists.
        if(!isNormalScreen()) {
            this.returnToMenu()
        } else {
            showProgress()
            val flag: Boolean = supportFragmentManager.findFragmentByTag(ReserveTempHoldingFragment::class.simpleName) != null

            navigatorClient.continueReservation(flag)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Either the detail screen is rebuilt at the same position, or a fresh holding
                    // screen replaces the old one.
                    if( it is ReserveDetailScreen ) {
                        popAllFragments()

                        val count = reserveDetailViewModel!!.position
                        reserveDetailViewModel = ReserveDetailViewModel(it, count)
                        val fragment =
                            ReserveDetailFragment.newInstance(
                                this.reserveDetailViewModel!!,
                                this.userAccountManager.credentialType
                            )
                        this.showFragment(fragment)
                    } else if(it is ReserveTempHoldingScreen) {
                        popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)
                        this.showReserveTempHolding(it)
                    } else {
                        // Any other screen type becomes an error for errorHandler.
                        throw UnknownScreenFlowException()
                    }
                }
                .subscribe(errorConsumer, errorHandler)
        }
    }

    override fun onRefundPartSecurityCodeEntered(securityCode: String) {
        showProgress()

        // The saved id and the entered security code are sent together, and the answer is the
        // partial completion screen.
        navigatorClient.login(userAccountManager.savedId, securityCode)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.showRefundPartComplete(it as RefundPartCompleteScreen) }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onRefundConfirmRequested() {
        showProgress()
        // The fee screen is added on the back stack, the confirm screen through showRefundConfirm.
        navigatorClient.requestRefundConfirm()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when(it) {
                    is RefundFeeConfirmScreen -> this.showRefundFeeConfirm(it.message.toLocalizedString(), it.caption, false, true)
                    is RefundConfirmScreen -> {
                        this.showRefundConfirm(it)
                    }
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onFlowNextScreen() {
        showProgress()
        LocalizeLanguageManager.getCurrentLanguage()
        // Shows whatever screen the server is on now, through the shared dispatch.
        navigatorClient.queryScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.showNextScreen(it as Screen) }
            .subscribe(errorConsumer, errorHandler)
    }

    // Back is handled here only once the client knows a current screen.
    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null

    // ERROR
    override fun onNavigatorError(error: NavigatorError) {
        // A network error only shows a message and does not move the server back.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val message = getString(R.string.error_network)
            showAlertDialog(message)
            return
        }

        // Get current screen and move back to the screen
        navigatorClient.queryScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { navigatorClient.back() }
            .subscribe(
                {
                    // After the server stepped back, card expiry, reservation limit and warning
                    // errors go to the dashboard with their extra type; alert errors show a
                    // message and all others open ErrorActivity.
                    dismissProgress()
                    if (error.isCreditCardExpired) {
                        backToDashBoard(ExtraErrorType.CREDIT_CARD_EXPIRED)
                    } else if (error.isReservationLimit) {
                        backToDashBoard(ExtraErrorType.RESERVATION_LIMIT)
                    } else if(error.isWarning) {
                        backToDashBoard(ExtraErrorType.NONE)
                    } else {
                        if(error.type == NavigatorErrorType.ALERT_ERROR) {
                            showErrorMessage(userAccountManager.credentialType, error)
                        } else {
                            showError(error)
                        }
                    }
                },
                {
                    // If stepping back fails, the method runs again with a system error.
                    dismissProgress()
                    it.printStackTrace()
                    this.onNavigatorError(NavigatorError.createSystemError(null))
                })
    }

    override fun onReserveRestart() {
        // Passes true, so a successful check shows the message that the itinerary cannot be
        // changed.
        this.checkItineraryChangeable(true)
    }

    // Screen transition execution
    override fun onCreditCardAuthSuccess(screen: Screen) {
        when (screen) {
            is ReserveConfirmScreen -> {
                // A card payment pops back to the card notice and opens the security code input
                // with the card number, expiry and amount. Otherwise the old confirm screen is
                // removed and a new one shown.
                if (screen.isCreditCard) {
                    popBackStackExclusive(CreditCardNoticeFragment::class.java.simpleName)

                    val crdViewModel = this.createReserveConfirmViewModel(screen)
                    replaceFragment(
                        CreditCardSecurityCodeInputFragment.newInstance(
                            crdViewModel.card?.cardNumber,
                            crdViewModel.card?.expiryDate,
                            crdViewModel.chargeAmount,
                            isNormalScreen()
                        )
                    )
                } else {
                    popBackStackInclusive(ReserveConfirmFragment::class.java.simpleName)

                    showReserveConfirm(screen)
                }
            }

            // Reservation completion
            is ReserveCompleteScreen -> {
                // The completion model is built first, because both paths below show it.
                this.createReserveCompleteViewModel(screen)

                val consumer = Consumer<Any> { onReserveCompleted(this, it) }
                // Register the device token first when one is available
                if (DeviceTokenManager.isNotificationEnabled(this)) {
                    val token = DeviceTokenManager.getDeviceToken(this)
                    // With notifications on and a non-empty token, the token is registered first,
                    // and onReserveCompleted runs on either result. In every other case the
                    // completion is shown right away.
                    if (token.length > 0) {
                        navigatorClient.registerDeviceToken(token)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(consumer, consumer)
                        return
                    }
                }
                popBackStackExclusive(ReserveConfirmFragment::class.java.simpleName)
                // Other screen types are ignored.
                reserveCompleteViewModel?.run { showReserveComplete(this) }
            }

            else -> {}
        }
    }

    override fun openExternalSite() {
        showProgress()
        // The external site answer sends its link to the login screen, which closes this activity.
        navigatorClient.toExternalSiteLink()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Any> { screen ->
                    val externalSiteLinkScreen = screen as ExternalSiteLinkScreen
                    openLoginActivity(externalSiteLinkScreen.linkUrl)
                })
                .subscribe(errorConsumer, errorHandler)
    }

    override fun onTrainSelected(action: Action, trainList: List<Train>, isDelay: Boolean, isReturn: Boolean) {
        // The trains are kept for the seat map, and the delay flag is stored for the leg the list
        // reports.
        this.trains = trainList
        // The delay flag is kept separately for the outbound and the return trip
        if (!isReturn) {
            this.isDelay = isDelay
        } else {
            this.isDelayReturn = isDelay
        }

        showProgress()
        navigatorClient.selectTrain(action)
                .map { it as BaseReserveSelectScreen }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Any> { screen ->
                    val baseReserveSelectScreen = screen as BaseReserveSelectScreen
                    // Products or a second train list are shown; any other selection screen is
                    // dropped without a screen.
                    if (baseReserveSelectScreen is ProductSelectScreen) {
                        updatePassengerCounts(baseReserveSelectScreen.adultNum, baseReserveSelectScreen.childNum, baseReserveSelectScreen.depDate)
                        transitionToProductSelect(baseReserveSelectScreen)
                    } else if (baseReserveSelectScreen is TrainListSecondScreen) {
                        updatePassengerCounts(baseReserveSelectScreen.adultNum, baseReserveSelectScreen.childNum, baseReserveSelectScreen.depDate)
                        showSecondTrainList(baseReserveSelectScreen)
                    }
                })
                .subscribe(errorConsumer, errorHandler)
    }


    // The screen transition itself is done in doOnNext; the chain ends by taking down the progress
    // shown when the request started.
    private fun onScreenTransition(screen: Any) {
        dismissProgress()
    }

    // A normal screen is a page of a new reservation (RSWP200...), not of a change (RSWP240...).
    private fun isNormalScreen(): Boolean = (navigatorClient.currentScreen as? NormalScreen)?.isRswp240Page == false

    // The member came in without a membership login (the menu says non-member).
    private fun isGuestMode(): Boolean = menuViewModel?.isMember == false

    // Both search view models are built from the pair of screens a change goes through.
    private fun prepareTrainSearch(
        timeSearchScreen: TrainTimeSearchScreen,
        numberSearchScreen: TrainNumberSearchScreen,
        language: LocalizeLanguage,
    ) {
        // Both models use the language passed in, which callers read before the request started.
        trainTimeSearchViewModel = TrainTimeSearchViewModel(this, timeSearchScreen, language)
        trainNumberSearchViewModel = TrainNumberSearchViewModel(this, numberSearchScreen, language)
    }

    // A change that goes straight to the products searches the reserved trip: its stations and
    // date become the time search of this flow.
    private fun updateSearchParams(
        departureStation: StationCode?,
        arrivalStation: StationCode?,
        departureDate: String?,
    ) {
        // An existing time parameter is changed in place; otherwise a new one is made. Null
        // arguments keep the old values, and a given date also updates departureDate.
        val parameter = searchParameter as? TrainTimeSearchParameter ?: TrainTimeSearchParameter()
        departureStation?.let { parameter.departureStationCode = it.code }
        arrivalStation?.let { parameter.arrivalStationCode = it.code }
        departureDate?.let {
            parameter.departureDate = it
            this.departureDate = it
        }
        searchParameter = parameter
        searchParams = SearchParams(parameter)
    }

    // Back to the search this list came from: the search fragment of this activity if there is
    // one, else the search activity that started this one.
    private fun backToTrainSearch() {
        // Looked up by the fragment's class simple name.
        if (supportFragmentManager.findFragmentByTag(TrainSearchFragment::class.java.simpleName) != null) {
            popBackStackExclusive(TrainSearchFragment::class.java.simpleName)
        } else {
            finish()
        }
    }

    // The date is left unchanged, and the caution flag is overwritten even when the new value is
    // null.
    private fun updateReserveInfo(adultNum: Int?, childNum: Int?, advanceCautionFlg: String?) {
        updatePassengerCounts(adultNum, childNum, null)
        lastAdvanceCautionFlg = advanceCautionFlg
    }

    // The list shows the time the server searched with; it becomes the time of the search.
    private fun onTrainTimeParameterUpdated(hour: String, minute: String, isArrival: Boolean) {
        // Only a time search takes the server's time. For example "9" and "30" become 9 and 30,
        // and a given isArrival is stored inverted as isDeparture.
        val parameter = getCurrentSearchParameter() as? TrainTimeSearchParameter ?: return
        parameter.departureHour = hour.toIntOrNull()
        parameter.departureMinute = minute.toIntOrNull()
        parameter.isDeparture = !isArrival
        searchParams = SearchParams(parameter)
    }

    // Set by showToolbarTutorial and read by the balloon's click listener.
    private var toolbarTutorialBalloon: Balloon? = null

    // A tap on the toolbar tutorial closes it.
    private inner class ToolbarTutorialBalloonListener : OnBalloonClickListener {
        override fun onBalloonClick(view: View) {
            // A tap before any tutorial was shown finds null and does nothing.
            toolbarTutorialBalloon?.dismiss()
        }
    }

    companion object {

        /**
         * Every factory puts its view model under its class simple name, which onCreate tests,
         * plus "BUNDLE_GREEN_PROGRAM", which the greenProgram property reads. This one has no flow
         * state, so currentFlow stays the default.
         */
        fun createReserveDetailIntent(context: Context, viewModel: ReserveDetailViewModel, greenProgram: GreenProgram): Intent {

            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(ReserveDetailViewModel::class.java.simpleName, viewModel)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
            }
        }

        fun createPreOrderIntent(
                context: Context,
                preOrderGuidance: LocalizeMessage,
                searchParameter: TrainTimeSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            // The pre-order guidance key together with a time search parameter sends onCreate down
            // its pre-order branch.
            return Intent(context, ReserveActivity::class.java).apply {
                putExtra("BUNDLE_PRE_ORDER_GUIDANCE", preOrderGuidance)
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                putExtra("BUNDLE_FLOW_STATE", flowState)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
            }
        }

        fun createProductSelectIntent(
                context: Context,
                viewModel: ProductSelectViewModel,
                trainList: List<Train>,
                searchParameter: TrainTimeSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(ProductSelectViewModel::class.java.simpleName, viewModel)
                // The list is stored as an array, which onCreate turns back into a list.
                putExtra(Train::class.java.simpleName, trainList.toTypedArray() as Serializable)
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                putExtra("BUNDLE_FLOW_STATE", flowState)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
            }
        }

        fun createTrainListIntent(
                context: Context,
                viewModel: TrainListViewModel,
                searchParameter: TrainTimeSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            // The train list start takes its passenger counts and date from this view model.
            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(TrainListViewModel::class.java.simpleName, viewModel)
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                putExtra("BUNDLE_FLOW_STATE", flowState)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
            }
        }

        fun createReserveConfirmIntent(
                context: Context,
                viewModel: ReserveConfirmViewModel,
                searchParameter: TrainNonReservedSeatSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            // A non-reserved parameter here is what makes onCreate set isNonReservedSeat.
            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(ReserveConfirmViewModel::class.java.simpleName, viewModel)
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                putExtra("BUNDLE_FLOW_STATE", flowState)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
            }
        }

        fun createReserveConflictIntent(
                context: Context,
                viewModel: ReserveConflictViewModel,
                time: Time?,
                searchParameter: BaseSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(ReserveConflictViewModel::class.java.simpleName, viewModel)
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                putExtra("BUNDLE_FLOW_STATE", flowState)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)

                // The inquiry time is optional; without it, time stays null in the activity.
                time?.let {
                    putExtra("arg_inquiry_time", time)
                }
            }
        }
    }
}
