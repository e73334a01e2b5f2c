package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import androidx.core.os.bundleOf
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.extension.addFragment
import jp.co.jalrelin.exreserve.extension.showSnackbar
import jp.co.jalrelin.exreserve.extension.trackEvent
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
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.Schedule
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatNoVacantScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListSecondScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICGuidanceScreen
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveTempHoldingViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RoundTripConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatNoVacantViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListSecondViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICGuidanceViewModel

/**
 * Hosts the reservation, refund and payment fragments. It implements each of their listener
 * interfaces so that every step reports back here, and this activity chooses the next screen.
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

    private lateinit var binding: ActivityReservationBinding

    // Not marked @State, unlike the passenger counts and search parameters below. It must be set
    // again by train selection before showSeatSelect runs.
    private var trains: List<Train>? = null

    private var equipmentCode: EquipmentCode? = null

    /**
     * 大人の人数
     */
    @State
    private var adultNum: Int = 0

    /**
     * 子供の人数
     */
    @State
    private var childNum: Int = 0

    /**
     * ディレイホールド状態判定
     */
    @State
    private var isDelay: Boolean = false

    // Tracks delay hold for the return leg, separately from isDelay. Both are passed to the
    // completion view model.
    @State
    private var isDelayReturn: Boolean = false

    @State
    private var isNonReservedSeat: Boolean = false

    /**
     * 検索パラメータ（行き方面）
     */
    @State
    private var reSearchParameterForOutward: BaseSearchParameter? = null

    /**
     * 検索パラメータ（帰り方面）
     */
    @State
    private var reSearchParameterForReturn: BaseSearchParameter? = null

    /**
     * 予約完了 画面
     */
    @State
    private var reserveCompleteViewModel: ReserveCompleteViewModel? = null

    /**
     * 予約状況詳細
     */
    @State
    private var reserveDetailViewModel: ReserveDetailViewModel? = null

    /**
     * 検索条件
     */
    @State
    private var searchParameter: BaseSearchParameter? = null

    /**
     * 列車番号検索
     */
    @State
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null

    /**
     * 現在作業中のフェーズ
     */
    @State
    private var currentFlow: ReserveFlowState =
        ReserveFlowState()

    private val activityLauncher: RxActivityLauncher

    private val errorConsumer: Consumer<Any>

    /**
     * 名前・アカウントに一致するカレンダーのIDを返す（見つからない、または権限がない場合は-1）
     */
    private fun findCalendarId(accountName: String?, accountType: String): Long {
        // Returns -1 in three cases: the provider returns no cursor, no row matches, or the
        // calendar permission is missing (SecurityException). Only the first matching row is used.
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )

        val selection = "(${CalendarContract.Calendars.NAME} = ?) AND " +
                "(${CalendarContract.Calendars.ACCOUNT_NAME} = ?) AND " +
                "(${CalendarContract.Calendars.ACCOUNT_TYPE} = ?)"

        // accountName fills both the NAME and ACCOUNT_NAME slots, so a calendar matches only when
        // its name equals its account name. The argument order must follow the three placeholders
        // in selection.
        val selectionArgs = arrayOf(accountName, accountName, accountType)

        // The inner return exits the function with the row's value. The cursor is still closed by
        // use.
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
                    // Column 0 is _ID because _ID is first in the projection. Reordering the
                    // projection would change which value this reads.
                    val calId = cursor.getLong(0)
                    calId
                } else {
                    -1L
                }
            } ?: -1L
        } catch (se: SecurityException) {
            -1L
        }
    }

    private fun showReserveConflict(
        screen: ReserveConflictScreen,
        nextType: ReserveConflictViewModel.NextType,
        equipmentType: SelectEquipmentType
    ) {
        // The non-reserved-seat flag is passed along with the view model, so the conflict screen
        // follows the current search mode.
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

    private fun loadRideIcScreen(createReservation: Boolean = false) {
        // Progress is shown before the request starts. Its result is delivered only while this
        // activity's lifecycle binding is active.
        showProgress()
        getNavigatorClient().requestRideIC(createReservation)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Screen> { screen ->
                if (screen is RideICGuidanceScreen) {
                    // Only the two RideIC screen types are handled. Any other screen returned here
                    // is ignored.
                    onRideICGuidanceScreen(this@ReserveActivity, screen)
                } else if (screen is RideICSpecifiedScreen) {
                    onRideICSpecifiedScreen(this@ReserveActivity, screen)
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
        // Only a time search can be by departure. Any other search kind counts as not
        // departure-based.
        val timeDeparture =
            if (searchParameter is TrainTimeSearchParameter)
                (searchParameter as TrainTimeSearchParameter).isDepartureTime()
            else
                false


        // The second flag is true only for a time search that is not by departure time. For
        // example, a train-number search gives false, and a time search with isDepartureTime()
        // false gives true.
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
        val message = screen.roundTripCautionMessage.localize()
        // An empty localized caution means there is nothing to say, so no message is shown.
        if (message.isNotEmpty()) {
            showMessage(message)
        }
    }

    /**
     * @return　現在の検索パラメータ情報のSearchParams
     */
    private fun buildSearchParams(): SearchParams? {

        // Only the three known parameter kinds map to SearchParams. A null or any other subtype
        // yields null, which callers such as showSecondTrainList pass on as is.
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
        replaceFragment(SeatNoVacantFragment.newInstance(params))
    }

    private fun showSeatSelect(screen: SeatSelectScreen, equipmentType: SelectEquipmentType) {
        // trains must be set before seat selection opens. The seat count is the total number of
        // passengers, e.g. 2 adults and 1 child give 3.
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
        GreenProgram(getEkispertWrapper(), userAccountManager)
    }

    /**
     * 記事詳細表示
     */
    private fun showCaptionDetail(caption: Caption) {
        openCaptionDetail2(caption)
    }

    private fun onScheduleAdded(schedules: List<Schedule>) {
        val params = Bundle()
        params.putString(
            "content_type",
            AnalyticsConstants.TOUCH_ADDED_SCHEDULE.value
        )
        // The analytics event is logged before the schedules are added, so it is recorded even if
        // adding them fails.
        trackEvent("select_content", params)
        addSchedule(schedules)
    }

    private fun showRefundAllOrPartDialog() {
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
        val info = reserveDetailViewModel?.productInfo
        // A missing detail view model or product info counts as not a tour product. True means the
        // guidance screen was pushed and the caller should stop its own navigation.
        return if (info?.isTourProduct == true) {
            showTourProductGuidance()
            true
        } else {
            false
        }
    }

    private fun getCurrentSearchParameter(): BaseSearchParameter? {
        // The flow state decides which leg's parameters are in use. Outward and return searches
        // are kept separately, so a return-leg search does not overwrite the outward one.
        return if (currentFlow.isReturnFlow) {
            reSearchParameterForReturn
        } else {
            reSearchParameterForOutward
        }
    }

    private fun replaceWithTrainList(params: TrainListViewModel) {
        // Unlike the other added screens, this list is not put on the back stack, so Back skips
        // past it.
        addFragment(fragment = TrainListFragment.newInstance(params), addToBackStack = false)
    }

    private fun showAddedScheduleMessage() {
        val view = binding.container
        showSnackbar(R.string.reserve_complete_added_schedule, view)
    }

    private fun showTrainList(params: TrainListViewModel) {
        // The list's message is shown only when the view model asks for it, and before the
        // fragment is replaced.
        if (params.isShowMessage) {
            showLocalizedMessage(params.message)
        }
        replaceFragment(TrainListFragment.newInstance(params))
    }

    /**
     * 予約フローの再スタートを強制する場合に出す案内
     */
    private fun confirmRestartReservation(restart: Boolean, isNext: Boolean) {
        // The fragment is captured when the dialog is built, not when the button is tapped. The
        // analytics check refers to the screen that was showing when the prompt appeared.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        val message = getString(R.string.message_of_start_the_reservation_over)
        showConfirmMessage(
            message,
            {
                if (currentFragment is ProductSelectFragment &&
                    currentFragment.returnBeforeScreen == ReserveReturnBeforeScreen.ReserveConfirm
                ) {
                    trackEvent(
                        "select_content",
                        bundleOf("content_type" to AnalyticsConstants.TOUCH_BACK_TO_SEARCH_ALERT_POSITIVE.value)
                    )
                }
                // Restarting in place needs all three conditions: the flow allows restart, the
                // screen is normal, and the caller asked for restart. Any other case sends the
                // user back to the menu. The negative button does nothing.
                if (currentFlow.isRestartable && isNormalScreen() && restart) {
                    openNextScreen(isNext)
                } else {
                    subscribeMenuScreen()
                }
            },
            { }
        )
    }

    private fun showSecondTrainList(screen: TrainListSecondScreen) {
        val params = TrainListSecondViewModel(buildSearchParams(), screen, currentFlow)
        addFragment(
            fragment = TrainListSecondFragment.newInstance(params),
            addToBackStack = true
        )
    }

    private fun showError(errI: NavigatorError) {
        // Only link-bearing errors carry the train-number search remarks. These may be null when
        // no train-number search has been made.
        if (errI.hasLinkUrl()) {
            val credentialType = userAccountManager.credentialType
            val remarks = trainNumberSearchViewModel?.remarks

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
        val intent = LoginActivity.createIntent(this, message)

        // CLEAR_TOP with NEW_TASK makes login the top of the task. finish() then removes this
        // activity, so Back does not return to the reservation flow.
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
}
