package jp.co.jalrelin.exreserve.activity

import android.Manifest
import android.accounts.AccountManager
import android.view.View

import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import com.tbruyelle.rxpermissions3.RxPermissions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.addFragment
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
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.AppsFlyerManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.model.schedule.Schedule
import jp.co.jalrelin.exreserve.model.schedule.ScheduleAccount
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.reservationlist.ReserveListScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundPartSeatSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReservationDiscountGuidanceViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveTempHoldingViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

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

    private lateinit var binding: ActivityReservationBinding

    lateinit var navigatorClient: NavigatorClient

    lateinit var userAccountManager: UserAccountManager

    lateinit var actionBarManager: ActionBarManager

    @State
    private var reserveListViewModel: ReserveListViewModel? = null
    @State
    var reserveDetailViewModel: ReserveDetailViewModel? = null
    @State
    private var menuViewModel: MenuViewModel? = null
    @State
    private var reserveCompleteViewModel: ReserveCompleteViewModel? = null
    @State
    private var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null
    @State
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null
    @State
    private var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null

    // Not marked @State, so this and the next two fields are null after the activity is recreated.
    // A confirm view model built after that gets a null time.
    private var trains: List<Train>? = null

    private var time: Time? = null

    private var equipmentCode: EquipmentCode? = null
    @State
    private var isDelay: Boolean = false
    @State
    private var isDelayReturn: Boolean = false
    @State
    private var isNonReservedSeat: Boolean = false

    @State
    private var currentFlow: ReserveFlowState = ReserveFlowState()
    @State
    private var extraErrorType: ExtraErrorType? = null

    @State
    private var searchParameter: BaseSearchParameter? = null

    @State
    private var searchParams: SearchParams? = null

    @State
    private var reSearchParameterForOutward: BaseSearchParameter? = null

    @State
    private var reSearchParameterForReturn: BaseSearchParameter? = null

    @State
    private var adultNum: Int = 0

    @State
    private var childNum: Int = 0

    @State
    private var departureDate = ""

    // Also not @State, so it is lost on recreation.
    private var screenConsumer: Consumer<in Screen>? = null

    @State
    private var lastAdvanceCautionFlg: String? = null

    private val activityComponent by lazy { createActivityComponent() }

    private val activityLauncher = RxActivityLauncher()

    // These consumers are held as fields so every request reuses the same instance.
    private val screenTransitionConsumer = Consumer<Any> { onScreenTransition(it) }

    private val flowErrorConsumer = Consumer<Throwable> { onFlowError(it) }

    // The change request expects to land on the temp-holding screen and nothing else.
    private fun startChangeReservation() {
        showProgress()
        navigatorClient.changeReservation()
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                    // The cast throws ClassCastException if the result is not a NormalScreen. Any
                    // other NormalScreen throws UnknownScreenFlowException, so an unexpected
                    // server screen is treated as a flow error rather than shown.
                    val screen = it as NormalScreen

                    when (screen) {
                        is ReserveTempHoldingScreen -> forwardShowChangeForeOrBack(screen)
                        else -> throw UnknownScreenFlowException()
                    }
                }).subscribe(screenTransitionConsumer, defaultErrorConsumer)
    }

    private fun showRefundFeeConfirm(tempReservationNumber: String, reservedTrainInformation: Caption, isRefundFlowForHoldingPeriodCheck: Boolean, isNewScreen: Boolean = false) {
        val fragment = RefundFeeConfirmFragment.newInstance(tempReservationNumber, reservedTrainInformation, isRefundFlowForHoldingPeriodCheck)

        // A new screen goes on the back stack so Back returns to the previous step. Otherwise it
        // replaces the current fragment in place.
        if (isNewScreen) {
            addFragment(fragment = fragment, needAddToBackStack = true)
        } else {
            replaceFragment(fragment)
        }
    }

    private fun checkCalendarPermission(scheduleList: List<Schedule>) {
        val rxPermissions = RxPermissions(this)

        rxPermissions
            .request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            .subscribe(Consumer<Boolean> {
                // Both calendar permissions must be granted to add schedules. Denying either one
                // sends the user back to the start instead.
                if (it) {
                    handleScheduleList(scheduleList)
                } else {
                    forwardReturnToStart()
                }
            })
    }

    private fun chooseGoogleAccount(scheduleList: List<Schedule>) {
        // The chooser only offers Google accounts. The fourth argument, true, makes it prompt even
        // when only one account exists.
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
            if (it.isOk()) {
                // A missing extra throws IllegalStateException here, so a schedule is never
                // written under an empty account name or type.
                val accountType = it.data?.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE) ?: error("Required value was null.")
                val accountName = it.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: error("Required value was null.")
                val calendarId = findCalendarId(
                    googleAccount = accountName,
                    accountType = accountType)

                // -1 is treated as "no calendar found for this account" and only shows the failure
                // dialog. No schedules are written in that case.
                when (calendarId) {
                    -1L -> showAddScheduleFailedDialog()
                    else -> addSchedulesToCalendar(
                        account = ScheduleAccount(
                            id = calendarId,
                            name = accountName,
                            type = accountType),
                        scheduleList = scheduleList)
                }
            }
        }, {
            // Any failure of the launch shows the same failure dialog as a missing calendar.
            it.printStackTrace()
            showAddScheduleFailedDialog()
        })
    }

    private fun showRefundPartComplete(screen: RefundPartCompleteScreen) {
        val viewModel = RefundPartCompleteViewModel(
                screen = screen
        )

        // The complete screen replaces the current fragment, so Back does not reopen the refund
        // steps.
        this.replaceFragment(RefundPartCompleteFragment.newInstance(
                viewModel = viewModel
        ))
    }

    private fun showRefundPartConfirm(screen: RefundPartConfirmScreen) {
        val viewModel = RefundPartConfirmViewModel(
                screen = screen
        )

        // The confirm step goes on the back stack, so the user can return to the seat selection.
        this.addFragment(fragment = RefundPartConfirmFragment.newInstance(
                viewModel = viewModel
        ), needAddToBackStack = true)
    }

    private fun showRefundPartSeatSelect(screen: RefundPartFeeConfirmScreen) {
        val viewModel = RefundPartSeatSelectViewModel(
                screen = screen
        )

        this.replaceFragment(
            when {
                // If either the outward or the return leg is non-reserved, the non-reserved
                // selection screen is used for the whole refund.
                screen.isNonReservedSeat || screen.isNonReservedSeatReturn -> RefundPartNonReserveSelectFragment.newInstance(viewModel = viewModel)
                else -> RefundPartSeatSelectFragment.newInstance(viewModel = viewModel)
            })
    }

    private fun showReserveConfirm(screen: ReserveConfirmScreen) {
        val viewModel = createReserveConfirmViewModel(screen)

        this.addFragment(fragment = ReserveConfirmFragment.newInstance(
                viewModel = viewModel,
                userAccountViewModel = this.userAccountManager.userAccountViewModel
        ), needAddToBackStack = true)
    }

    // All four search parameters are cleared together so a later search cannot mix old outward or
    // return values with new ones.
    private fun clearSearchParams() {
        searchParams = null
        searchParameter = null
        reSearchParameterForOutward = null
        reSearchParameterForReturn = null
    }

    private fun showSpecialDiscountGuidance(screen: SpecialDiscountInfoScreen) {
        val viewModel = ReservationDiscountGuidanceViewModel(
                information = screen
        )

        this.addFragment(fragment = ReservationDiscountGuidanceFragment.newInstance(viewModel), needAddToBackStack = true)
    }

    private fun onScreenReceived(screen: Screen) {
        // The received screen itself is not used. Nothing is shown until a completion view model
        // has been stored.
        val viewModel = reserveCompleteViewModel ?: return
        showReserveComplete(viewModel)
    }

    private fun showReserveTempHolding(screen: ReserveTempHoldingScreen) {
        // The stack is cleared first, so Back from temp holding cannot return to earlier search or
        // selection steps.
        popAllFragments()
        showTempHoldingMessage(screen)
        val viewModel = ReserveTempHoldingViewModel(screen)

        this.replaceFragment(ReserveTempHoldingFragment.newInstance(viewModel))
    }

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
        // The caution flag is reset once a reservation completes, so it does not carry into the
        // next booking.
        lastAdvanceCautionFlg = null
        this.replaceFragment(ReserveCompleteFragment.newInstance(
                viewModel = viewModel,
                userAccountViewModel = this.userAccountManager.userAccountViewModel
        ))

        // The add-to-calendar button appears only on the completion screen. Each tap checks
        // permissions again, since they may have been revoked in between.
        binding.btnAddSchedule.apply {
            visibility = View.VISIBLE
            setOnClickListener { checkCalendarPermission(viewModel.scheduleList) }
        }

        // Changes to an existing reservation are not logged as a completed reservation. Only new
        // bookings produce the event.
        if (!viewModel.isChangeReservation) {
            AppsFlyerManager.logReserveCompleteEvent(this)
        }
    }

    private enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList
    }

    // isToNewProductSelection is sent to the server as the dashboard flag and also decides below
    // whether a search screen stays open.
    private fun handleChangeBack(isToNewProductSelection: Boolean) {
        showProgress()
        navigatorClient.back(
                isNonReservedSeat = isNonReservedSeat,
                isToDashboard = isToNewProductSelection
            )
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer {
                val screen = it as Screen

                when (screen) {
                    is ReserveDetailScreen -> {
                        // The old detail stack is dropped before the rebuilt detail fragment takes
                        // its place.
                        popAllFragments()
                        // Rebuild the detail view model from the new screen, keeping the current position
                        val position = reserveDetailViewModel!!.position
                        reserveDetailViewModel = ReserveDetailViewModel(screen, position)
                        val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.userAccountViewModel)
                        replaceFragment(fragment)
                    }
                    is ReserveListScreen,
                    is MenuScreen -> {
                        // Returning to the list or the menu means this flow is over, so the
                        // activity closes.
                        finish()
                    }
                    is TrainTimeSearchScreen -> {
                        // A search screen stays inside this activity only if the server marks it
                        // backable or the user chose a new product selection. Otherwise the
                        // activity closes.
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
                        // Inclusive: the existing temp-holding fragment is removed too, so the
                        // forward call shows a fresh one instead of stacking a duplicate.
                        popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)
                        forwardShowTempHolding(screen)
                    }
                    is SpecialDiscountInfoScreen -> {
                        // Exclusive: the guidance fragment itself stays and becomes the top of the
                        // stack.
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
                            // With an empty stack, only a partial-refund confirm stays in the
                            // activity. Every other screen finishes it.
                            when (screen) {
                                is RefundPartConfirmScreen -> supportFragmentManager.popBackStack()
                                else -> finish()
                            }
                        }
                    }
                }
            }).subscribe(screenTransitionConsumer, defaultErrorConsumer)
    }

    companion object
}
