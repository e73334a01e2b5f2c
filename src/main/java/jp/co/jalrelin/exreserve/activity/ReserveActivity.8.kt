package jp.co.jalrelin.exreserve.activity

import android.view.View
import androidx.core.os.bundleOf

import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.extension.logAnalyticsEvent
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
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import kotlin.text.Regex

import timber.log.Timber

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
    ActionBarEditable
{
    private lateinit var binding: ActivityReservationBinding

    @State
    private var isDelay = false
    @State
    private var isDelayReturn = false

    var equipmentCode: EquipmentCode? = null

    private var time: Time? = null

    var trains: List<Train>? = null

    @State
    var lastAdvanceCautionFlg: String? = null
        private set

    /**
     * 予約一覧画面のViewModel
     */
    @State
    var reserveListViewModel: ReserveListViewModel? = null
        private set

    /**
     * メニュー画面のViewModel
     */
    @State
    var menuViewModel: MenuViewModel? = null
        private set

    /**
     * 各列車検索画面のViewModel
     */
    @State
    var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null

    @State
    var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null

    @State
    var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null

    /**
     * 予約詳細画面のViewModel
     */
    @State
    var reserveDetailViewModel: ReserveDetailViewModel? = null
        private set

    /**
     * 予約完了画面のViewModel
     */
    @State
    var reserveCompleteViewModel: ReserveCompleteViewModel? = null
        private set

    /**
     * 再検索用パラメータ
     */
    @State
    var reSearchParameterForOutward: BaseSearchParameter? = null
        private set
    @State
    var reSearchParameterForReturn: BaseSearchParameter? = null
        private set

    @State
    var searchParameter: BaseSearchParameter? = null
        private set

    // A fresh ReserveFlowState is the starting point; isReturn and flowType from it steer the
    // delay flag and the seat option request.
    @State
    private var currentFlow: ReserveFlowState = ReserveFlowState()

    @State
    var searchParams : SearchParams? = null

    lateinit var navigatorClient: NavigatorClient
    override lateinit var actionBarManager: ActionBarManager

    private val activityLauncher: RxActivityLauncher

    private val errorConsumer: Consumer<Any>

    private val searchErrorConsumer: Consumer<Throwable>

    override fun onCreditCardAuthFailure(error: NavigatorError) {
        // A network error only clears the progress and shows a message, leaving the current screen
        // in place. Any other error fetches the error screen, pops the back stack by
        // ReserveConfirmFragment's simple name, and then reports the original error.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val errorText = getString(R.string.error_network)
            showErrorMessage(errorText)
        } else {
            navigatorClient.errorScreen()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    dismissProgress()
                    popBackStackExclusive(ReserveConfirmFragment::class.java.simpleName)
                }
                .subscribe({ onNavigatorError(this, error) }, Consumer {
                    // If fetching the error screen itself fails, the original error is replaced by
                    // an unknown error. Progress is dismissed on both the success and the failure
                    // path.
                    dismissProgress()
                    it.printStackTrace()
                    onNavigatorError(this, NavigatorError.createSystemError(null))
                })
        }
    }

    override fun setSaveSearchButtonVisible(z: Boolean) {

        binding.toolbarSaveSearchConditions.apply {

            // Only true shows the button; false hides it with GONE, so it takes no layout space.
            when(z)
            {
                true -> { visibility = View.VISIBLE }

                else -> { visibility = View.GONE }
            }
        }

        // The listener is replaced on every call, even when the button is being hidden.
        binding.toolbarSaveSearchConditions.setOnClickListener { view ->

            onSaveSearchConditionsClick(this, view)
        }
    }

    /**
     * 商品選択画面で商品が選択された
     */
    override fun onProductSelected(
        viewModel: ProductSelectViewModel,
        selectProduct: TicketItem,
        z: Boolean
    ) {
        // Outward and return legs store their delay flags separately, so choosing a product for
        // the return leg never overwrites the outward flag. Both are @State, so they survive
        // activity recreation.
        if (!currentFlow.isReturn) {
            isDelay = viewModel.isDelay
        } else {
            isDelayReturn = viewModel.isDelay
        }

        // A delayed product always goes to the delay confirmation first, even when its seat type
        // is non-reserved.
        if (viewModel.isDelay) {
            openDelayConfirm(viewModel, selectProduct, z)
        } else {
            // 自由席の場合
            if (selectProduct.seatType == SeatType.NON_RESERVED) {
                // Non-reserved seats skip the option screen and use the first seat option. first()
                // throws if the option list is empty. The return stops the option fragment from
                // also being pushed.
                onSeatOptionSelected(selectProduct.value, viewModel.seatOptions.items.first().value, false)
                return
            }

            val fragment = ProductSelectOptionFragment.newInstance(viewModel, selectProduct.value, z)
            // Added to the back stack so that Back returns to product selection.
            replaceFragment(fragment = fragment, addToBackStack = true)
        }
    }

    /**
     * 商品選択画面の表示を要求
     */
    override fun onProductSelectRequested() {
        showProgress()
        navigatorClient.getProductSelectScreen()
            .doOnNext {
                // trains and the passenger counts are taken from the screen before
                // handleProductSelect receives it.
                trains = it.trains
                onPassengerCountsUpdated(this, it.adultNum, it.childNum, it.depDate)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                handleProductSelect(this, it)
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

        // Each leg keeps its own delay flag, so the flag sent here has to match the leg that
        // currentFlow.isReturn says is active.
        val delayed = if (currentFlow.isReturn) isDelayReturn else isDelay
        // selectedProductValue must hold at least two comma-separated fields, because the code
        // below takes index 1 as the equipment code. For example, "X,Y,Z" gives "Y". With no comma
        // the index is out of range. Trailing empty fields are dropped first, so "X,Y," still
        // gives "Y".
        navigatorClient.selectSeatOption(selectedProductValue, selectedSeatOptionValue, seatOptionSelected, currentFlow.flowType, delayed)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                // 商品値をカンマで区切った2番目の要素を設備コードとして保持する
                equipmentCode = EquipmentCode.from(Regex(",").split(selectedProductValue, 0).dropLastWhile { it.isEmpty() }.toTypedArray()[1])

                when(screen) {
                    is ReserveConflictScreen -> {

                        forwardShowReserveConflict(this, screen, ReserveConflictViewModel.NextType.SeatSelect, selectEquipmentType)
                    }
                    else -> {

                        forwardSelectEquipmentScreen(this, screen, selectEquipmentType)
                    }
                }

            }.subscribe(errorConsumer, errorHandler)
    }

    override fun onShowRideQr() {

        logAnalyticsEvent("select_content", bundleOf(
            "content_type" to AnalyticsConstants.TOUCH_RESERVE_SHOW_RIDE_QR.value
        ))

        startActivity(RideQrActivity.createIntent(this))
    }

    override fun onDialogDismissed()
    {
    }

    override fun hideCalendarIcon() {

        binding.toolbarCalendarImage.visibility = View.GONE
    }

    override fun onRoundTripConfirm(z: Boolean) {
        // false loads the menu screen. true asks for confirmation with the round-trip cancel
        // message, passing handleBackNavigation and unitOk as the two callbacks.
        if (!z) {
            subscribeMenuScreen()
        } else {
            showConfirmMessage(getString(R.string.round_trip_reservation_cancel_message), { handleBackNavigation(this) }, { unitOk() })
        }
    }

    override fun onSeatSelectGuideRequested(imagePath: String?) {

        // imagePath must not be null here; the !! throws if it is.
        startActivity(DetailActivity.createIntent(this, getString(R.string.seat_select_equipment_guide), imagePath!!))
    }

    override fun hideEquipmentImage() {

        // Resource 0 clears the drawable. Removing the listener as well means the hidden view
        // keeps no stale image and no click handler.
        binding.equipmentImage.setImageResource(0)
        binding.equipmentImage.setOnClickListener(null)
        binding.equipmentImage.visibility = View.GONE
    }

    override fun showDelayHelpScreen(url: String?) {

        Timber.d("* showDelayHelpScreen:$url")

        logAnalyticsEvent("select_content", bundleOf(
            "content_type" to AnalyticsConstants.TOUCH_DELAY_GUIODANCE.value
        ))

        // The analytics event is logged even when url is null, but nothing is opened in that case.
        if (url != null) {

            startActivity(DelayHelpActivity.createIntent(this, url))
        }
    }

    /**
     * 時分検索：指定された時刻で再検索を実施
     */
    override fun onClickTimeReSearch(hourValue: String, minuteValue: String, z: Boolean) {

        // Only TrainTimeSearchParameter is re-searched. Any other parameter type does nothing, and
        // no progress is shown.
        when(val parameter = currentSearchParameter) {

            is TrainTimeSearchParameter -> {

                // The shared parameter is changed in place before the check below. The new time
                // and searchParams are therefore kept even when the search is refused.
                parameter.hour = hourValue
                parameter.minute = minuteValue
                parameter.isArrival = z

                searchParams = SearchParams(parameter)

                // SMART_EX credentials cannot search express-charge-only trains. The message is
                // shown and no request is sent.
                if (parameter.isExpressChargeOnly && userAccountManager.credentialType == CredentialType.SMART_EX) {

                    val errorText = getString(R.string.search_express_charge_only_message)
                    showErrorMessage(errorText)
                    return
                }

                // Progress starts only after the check passes, so the refused path leaves nothing
                // to dismiss.
                showProgress()

                navigatorClient.getReSearchTrainListScreen(parameter).map {
                    // The re-search response must be a TrainListScreen; any other type fails this
                    // cast.
                    it as TrainListScreen
                }.doOnNext {

                    onPassengerCountsUpdated(this, it.adultNum, it.childNum, it.depDate)
                }.compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {

                        this.onTrainListScreen(this, it)
                    }.subscribe({ hideProgressAfterTrainList(this, it) }, searchErrorConsumer)
            }
        }
    }

    override fun hideToolbarButtons() {
        // GONE rather than INVISIBLE, so the hidden buttons take no toolbar space.
        binding.toolbarCalendarImage.visibility = View.GONE
        binding.toolbarSaveSearchConditions.visibility = View.GONE
    }

    override fun onStateReset() {
        // Resetting the state always rechecks whether the itinerary can change, passing false.
        checkItineraryChangeable(false)
    }

    override fun onSpecialDiscountTakeOver() {
        changeSpecialDiscount(SpecialDiscountChangeType.TakeOver)
    }

}
