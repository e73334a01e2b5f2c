package jp.co.jalrelin.exreserve.activity

import android.content.ContentValues
import android.provider.CalendarContract
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.TimeZone
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.replaceFragment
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
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.model.schedule.Schedule
import jp.co.jalrelin.exreserve.model.schedule.ScheduleAccount
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICSpecifiedViewModel

class ReserveActivity : BaseActivity()
    , TrainListFragment.OnTrainSelectListener
    , ProductSelectFragment.OnProductSelectListener
    , ProductSelectOptionFragment.OnProductSelectOptionListener
    , SeatSelectFragment.OnSeatSelectListener
    , ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener
    , ReserveConfirmFragment.OnReserveConfirmationListener
    , ReserveCompleteFragment.OnReserveCompleteListener
    , SeatNoVacantFragment.OnSeatNoVacantListener
    , ReserveConflictFragment.OnReserveConflictConfirmationListener
    , NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener
    , ReserveDetailFragment.OnReserveDetailListener
    , RefundConfirmFragment.OnRefundConfirmationListener
    , TrainSearchFragment.OnTrainSearchListener
    , RefundCompleteFragment.OnRefundCompleteListener
    , RoundTripConfirmFragment.RoundTripConfirmationListener
    , RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener
    , RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener
    , RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener
    , RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener
    , RefundPartConfirmFragment.OnRefundPartConfirmListener
    , RefundPartCompleteFragment.OnRefundPartCompleteListener
    , CustomSearchSaveFragment.OnCustomSearchSaveListener
    , DelayConfirmFragment.OnDelayConfirmListener
    , ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener
    , ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener
    , TourProductGuidanceFragment.TourProductGuidanceListener
    , TrainListSecondFragment.OnSecondTrainSelectListener
    , CreditCardNoticeFragment.CreditCardNoticeListener
    , CreditCardAuthWebViewFragment.CreditCardAuthResultListener
    , CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener
    , PreOrderInformationFragment.OnPreOrderConfirmListener
    , ActionBarEditable {

    private lateinit var binding: ActivityReservationBinding

    // Tracks whether this is a round trip and which leg is current. It is handed to each
    // TrainListViewModel and picks the delay flag on back navigation.
    @State
    private var currentFlow = ReserveFlowState()

    @State
    private var searchParams: SearchParams? = null

    @State
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null

    @State
    private var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null

    @State
    private var reSearchParameterForReturn: BaseSearchParameter? = null

    @State
    private var adultNum: Int = 0

    @State
    private var childNum: Int = 0

    @State
    private var departureDate: String = ""

    // Delay flag for the outward leg; isDelayReturn is the return-leg counterpart. Back navigation
    // chooses between them with currentFlow.isReturnLeg().
    @State
    private var isDelay = false

    @State
    private var isDelayReturn = false

    private val activityLauncher = RxActivityLauncher(this)
    private lateinit var equipmentCode: EquipmentCode
    private var screenConsumer: Consumer<in Screen>? = null

    private enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList,
    }

    // On confirm, a change-reservation flow steps back one screen with temp holding kept; a new
    // reservation returns to the dashboard. Cancel does nothing.
    private fun showRoundTripCancelDialog() {
        showConfirmMessage(
            message = getString(R.string.round_trip_reservation_cancel_message),
            positiveListener = {
                if (isChangeReserveFlow()) {
                    navigateBack(true)
                } else {
                    backHome(HomeBackType.ToDashBoard)
                }
            },
            negativeListener = { }
        )
    }

    private fun openRideICSpecified(screen: RideICSpecifiedScreen) {
        startActivity(RideICActivity.createIntent(this, RideICSpecifiedViewModel(screen)))
    }

    private fun openDetailActivity(caption: Caption) {
        startActivity(DetailActivity.createIntent(this, caption))
    }

    // A null argument leaves its stored value unchanged. For example, (2, null, null) sets
    // adultNum to 2 and keeps childNum and departureDate.
    private fun updatePassengerCounts(
        numberOfAdult: Int?,
        numberOfChild: Int?,
        departureDate: String?,
    ) {
        numberOfAdult?.let { adultNum = it }
        numberOfChild?.let { childNum = it }
        departureDate?.let { this.departureDate = it }
    }

    // Both search view models are force-unwrapped, so they must be set before this runs, or it
    // throws NullPointerException.
    private fun showTrainSearch() {
        replaceFragment(
            TrainSearchFragment.newInstance(
                trainTimeSearchViewModel!!,
                trainNumberSearchViewModel!!,
                userAccountManager.currentAccount()
            ),
            true,
        )
    }

    // Does nothing unless the current parameter is a time search, so searchParams stays as it was
    // for other search types. The existing parameter object is changed in place and then wrapped
    // in a new SearchParams.
    private fun updateTrainTimeParameter(
        departureDate: String,
        departureTime: String,
        isDeparture: Boolean,
    ) {
        if (currentSearchParameter is TrainTimeSearchParameter) {
            val parameter = currentSearchParameter as TrainTimeSearchParameter
            parameter.departureDate = departureDate
            parameter.departureTime = departureTime
            parameter.isDeparture = isDeparture
            searchParams = SearchParams(parameter)
        }
    }

    // Always builds the outward list (shouldUseReturnScreen = false), with search params made from
    // the given parameter.
    private fun showTrainList(screen: TrainListScreen, parameter: TrainTimeSearchParameter) {
        val contentViewModel = TrainListViewModel(contentScreen = screen, searchParams = SearchParams(parameter), shouldUseReturnScreen = false, currentFlow = currentFlow)
        replaceFragment(TrainListFragment.newInstance(contentViewModel), true)
    }

    // The container must hold a TrainListFragment. Another fragment type fails the cast, and an
    // empty container fails the !!. The route flag is taken from that fragment, so a refresh never
    // switches between outward and return.
    private fun refreshTrainList(trainListScreen: TrainListScreen) {
        val trainListFragment = supportFragmentManager.findFragmentById(R.id.container) as TrainListFragment?
        val contentViewModel = TrainListViewModel(contentScreen = trainListScreen, searchParams = searchParams, shouldUseReturnScreen = trainListFragment!!.isReturnRoute(), currentFlow = currentFlow)
        trainListFragment.updateViewModel(contentViewModel)
        // The message is shown after the fragment gets the new view model.
        if (contentViewModel.hasMessage()) {
            showLocalizedMessage(contentViewModel.message())
        }
    }

    private fun showCreditCardNotice(notice: String) {
        replaceFragment(CreditCardNoticeFragment.newInstance(notice, userAccountManager.currentAccount()), true)
    }

    private fun showDelayConfirm(viewModel: ProductSelectViewModel, ticketItem: TicketItem, isReturnTrip: Boolean) {
        replaceFragment(DelayConfirmFragment.newInstance(viewModel, ticketItem, isReturnTrip), true)
    }

    private fun showReturnCancelDialog() {
        showConfirmMessage(
            message = getString(R.string.round_trip_reservation_cancel_message),
            positiveListener = {
                loadReserveScreen(true)
            },
            negativeListener = { }
        )
    }

    // Adds every schedule even if some fail, then shows one summary. An empty list leaves
    // allAddedNormally true, so the success message appears with nothing added.
    private fun addSchedulesToCalendar(
        calendarId: ScheduleAccount,
        schedules: List<Schedule>,
    ) {
        val contentResolver = contentResolver
        // One ContentValues object is reused. Every key is set again on each pass, so no value
        // from the previous schedule carries over.
        val eventValues = ContentValues()
        var allAddedNormally = true
        for (schedule in schedules) {
            eventValues.put(CalendarContract.Events.DTSTART, schedule.startTimeMillis())
            eventValues.put(CalendarContract.Events.DTEND, schedule.endTimeMillis())
            eventValues.put(CalendarContract.Events.ORGANIZER, calendarId.accountName())
            eventValues.put(CalendarContract.Events.TITLE, schedule.title(this))
            eventValues.put(CalendarContract.Events.EVENT_LOCATION, getString(schedule.station().nameResId()))
            eventValues.put(CalendarContract.Events.ALL_DAY, schedule.allDay())
            eventValues.put(CalendarContract.Events.DESCRIPTION, schedule.description(this))
            eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId.calendarId())
            // Events that are not all-day need a time zone. The device default is used.
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

            // Inserting as a sync adapter requires ACCOUNT_NAME and ACCOUNT_TYPE on the URI. Both
            // come from the same ScheduleAccount as CALENDAR_ID.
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

            // A null URI means the insert failed. Change notification is sent only for rows that
            // were actually inserted.
            if (uri != null) {
                contentResolver.notifyChange(uri, null)
            } else {
                allAddedNormally = false
            }
        }

        if (allAddedNormally) {
            showAddedScheduleMessage()
        } else {
            showAddScheduleFailedDialog()
        }
    }

    // The order of these checks matters. Screens that block back navigation are tested first, so
    // they never reach navigateBack at the end.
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
        // Computed once and reused by every branch below.
        val hasTempHolding = supportFragmentManager.findFragmentByTag(ReserveTempHoldingFragment::class.simpleName) != null
        if (fragment is TrainSearchFragment && hasTempHolding) {
            showRoundTripCancelDialog()
            return
        }
        if (fragment is PreOrderInformationFragment) {
            backFromPreOrderInformation()
            return
        }
        // Clearing the return re-search parameter does not return. The train list still goes
        // through the checks below.
        if (fragment is TrainListFragment && reSearchParameterForReturn != null) {
            reSearchParameterForReturn = null
        }
        // A product selection reached from the special discount screen goes back to the reserve
        // screen. For a round trip with seats held, the user must confirm first.
        if (fragment is ProductSelectFragment && fragment.returnBeforeScreen() == ReserveReturnBeforeScreen.SpecialDiscount) {
            if (currentFlow.isRoundTrip() && hasTempHolding) {
                showReturnCancelDialog()
                return
            }
            loadReserveScreen(hasTempHolding)
            return
        }
        // && binds tighter than ||, so each fragment type is tested only against its own
        // condition.
        if (fragment is TrainListFragment && fragment.isReturnRoute()
            || fragment is ProductSelectFragment && fragment.returnBeforeScreen() != ReserveReturnBeforeScreen.Normal
        ) {
            val screen = navigatorClient.currentScreen()
            // For ProductSelectFragment, only the SeatNoVacant origin counts as a return route.
            // Other non-Normal origins do not.
            val isReturnRoute = fragment is TrainListFragment && fragment.isReturnRoute()
                || fragment is ProductSelectFragment && fragment.returnBeforeScreen() == ReserveReturnBeforeScreen.SeatNoVacant
            // From the outward train list of a new reservation, back cancels the whole flow
            // instead of asking to restart.
            if (screen is TrainListScreen && !screen.isChangeReserve() && !isReturnRoute) {
                cancelReservationFlow()
                return
            }
            confirmRestartReservation(isReturnRoute, hasTempHolding)
            return
        }
        // Picks the flag for the current leg. For example, on the return leg with isDelay true and
        // isDelayReturn false, this branch is skipped.
        if ((if (currentFlow.isReturnLeg()) isDelayReturn else isDelay) && fragment is DelayConfirmFragment) {
            supportFragmentManager.popBackStack()
            return
        }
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
        // Every remaining screen except reservation confirmation goes back through navigateBack.
        // The exception is the fee confirmation for a partial refund, which cancels the flow
        // instead.
        if (fragment !is ReserveConfirmFragment) {
            if (fragment is RefundFeeConfirmFragment && !fragment.isRefundAll()) {
                cancelReservationFlow()
                return
            }
            navigateBack(hasTempHolding)
            return
        }
        // On reservation confirmation, back is handled only for round trips. A one-way trip does
        // nothing here.
        if (currentFlow.isRoundTrip()) {
            handleReserveConfirmBack()
        }
    }

    // Throws ClassCastException if the current screen is not a NormalScreen.
    private fun isChangeReserveFlow(): Boolean {
        val screen = navigatorClient.currentScreen() as NormalScreen
        return screen.isChangeReserve()
    }

    private fun backFromPreOrderInformation() {
        showProgress()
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

    // Asks the navigator for the reserve screen and rebuilds the fragments to match the screen it
    // returns. Any screen type not listed here throws UnknownScreenFlowException.
    private fun loadReserveScreen(isSpecialDiscount: Boolean) {
        showProgress()
        navigatorClient.returnToReserveScreen(currentFlow.isRoundTrip(), isSpecialDiscount)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer { screen: Screen ->
                when (screen) {
                    is ReserveDetailScreen -> {
                        // reserveDetailViewModel must be non-null here. Its status filter is
                        // carried into the rebuilt view model, so the list keeps the same filter.
                        popAllFragments()
                        val statusFilter = reserveDetailViewModel!!.statusFilter()
                        reserveDetailViewModel = ReserveDetailViewModel(screen, statusFilter)
                        val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.currentAccount())
                        showFragment(fragment)
                    }
                    is ReserveTempHoldingScreen -> {
                        val fragmentSimpleName = ReserveTempHoldingFragment::class.java.simpleName
                        // The existing temp-holding fragment is removed too, so the one shown next
                        // is the only one.
                        popBackStackInclusive(fragmentSimpleName)
                        forwardShowTempHolding(screen)
                    }
                    is SpecialDiscountInfoScreen -> {
                        val fragmentSimpleName = ReservationDiscountGuidanceFragment::class.java.simpleName
                        // Pops back to the discount guidance fragment and keeps it on screen.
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

}
