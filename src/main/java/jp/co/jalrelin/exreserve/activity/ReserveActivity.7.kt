package jp.co.jalrelin.exreserve.activity

import androidx.core.os.bundleOf
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.extension.sendAnalyticsEvent
import jp.co.jalrelin.exreserve.extension.showSnackbar
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.ProductSelectOptionFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveTempHoldingFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatNoVacantFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConflictFragment
import jp.co.jalrelin.exreserve.fragment.reserve.NonReservedSeatConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RoundTripConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundFeeConfirmFragment
import jp.co.jalrelin.exreserve.fragment.dialog.RefundAllOrPartSelectDialogFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartSeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartNonReserveSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartCompleteFragment
import jp.co.jalrelin.exreserve.fragment.custom_search.CustomSearchSaveFragment
import jp.co.jalrelin.exreserve.fragment.reserve.DelayConfirmFragment
import jp.co.jalrelin.exreserve.fragment.dialog.ChangeReserveForeOrBackDialogFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReservationDiscountGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TourProductGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListSecondFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardSecurityCodeInputFragment
import jp.co.jalrelin.exreserve.fragment.preorder.PreOrderInformationFragment
import jp.co.jalrelin.exreserve.model.ActionBarEditable

class ReserveActivity : BaseActivity(), TrainListFragment.OnTrainSelectListener,
    ProductSelectFragment.OnProductSelectListener, ProductSelectOptionFragment.OnProductSelectOptionListener,
    SeatSelectFragment.OnSeatSelectListener,
    ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener,
    ReserveConfirmFragment.OnReserveConfirmationListener,
    ReserveCompleteFragment.OnReserveCompleteListener, SeatNoVacantFragment.OnSeatNoVacantListener,
    ReserveConflictFragment.OnReserveConflictConfirmationListener,
    NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener,
    ReserveDetailFragment.OnReserveDetailListener, RefundConfirmFragment.OnRefundConfirmationListener,
    TrainSearchFragment.OnTrainSearchListener, RefundCompleteFragment.OnRefundCompleteListener,
    RoundTripConfirmFragment.RoundTripConfirmationListener, RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener,
    RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener, RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener, RefundPartConfirmFragment.OnRefundPartConfirmListener,
    RefundPartCompleteFragment.OnRefundPartCompleteListener, CustomSearchSaveFragment.OnCustomSearchSaveListener,
    DelayConfirmFragment.OnDelayConfirmListener, ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener,
    ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener,
    TourProductGuidanceFragment.TourProductGuidanceListener, TrainListSecondFragment.OnSecondTrainSelectListener,
    CreditCardNoticeFragment.CreditCardNoticeListener, CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener,
    PreOrderInformationFragment.OnPreOrderConfirmListener,
    ActionBarEditable {
    @State
    var menuViewModel: MenuViewModel? = null
    @State
    var reserveListViewModel: ReserveListViewModel? = null
    @State
    private var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null
    @State
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null
    @State
    private var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null
    @State
    var adultNum: Int = 0
    @State
    var childNum: Int = 0
    // trains and equipmentCode have no @State, so a recreated activity starts with both null until
    // a later screen sets them again.
    private var trains: List<Train>? = null
    private var equipmentCode: EquipmentCode? = null
    @State
    var departureDate = ""
    @State
    var isNonReservedSeat = false
    @State
    var reserveDetailViewModel: ReserveDetailViewModel? = null
    @State
    var reserveCompleteViewModel: ReserveCompleteViewModel? = null
    @State
    private var searchParams: SearchParams? = null
    @State
    var searchParameter: BaseSearchParameter? = null
    @State
    var reSearchParameterForOutward: BaseSearchParameter? = null
    @State
    var reSearchParameterForReturn: BaseSearchParameter? = null
    @State
    private var isDelay = false
    @State
    private var isDelayReturn = false
    // Never null. isReturn decides whether the outward or the return leg's fields (delay flag,
    // re-search parameter) are read and written.
    @State
    var currentFlow: ReserveFlowState = ReserveFlowState()
    private lateinit var binding: ActivityReservationBinding
    private lateinit var activityLauncher: RxActivityLauncher
    private lateinit var errorConsumer: Consumer<Any>
    lateinit var userAccountManager: UserAccountManager

    @State
    var extraErrorType: ExtraErrorType? = null

    // Destination passed to forwardHomeBack. backToDashboard passes ToDashBoard.
    private enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList
    }

    // Handles a product choice and sends the delay flag for the leg now being booked.
    override fun onProductSelected(selectedProductValue: String, selectedSeatOptionValue: String, isSpecial: Boolean) {
        showProgress()
        LocalizeLanguageManager.applyLanguage()
        // This local isDelay shadows the property, so the outward value must be read as
        // this.isDelay.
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
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                forwardSelectEquipmentScreen(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    // Runs a departure-time search and records its parameters for the current leg.
    override fun onClickSearch(param: TrainTimeSearchParameter) {
        // Only an outward search replaces searchParams, searchParameter and
        // reSearchParameterForOutward. A return search touches only reSearchParameterForReturn, so
        // the outward values survive for the rest of the flow.
        if (!currentFlow.isReturn) {
            searchParams = SearchParams(param)
            searchParameter = param
            reSearchParameterForOutward = param
        } else {
            reSearchParameterForReturn = param
        }
        // screen returned by the search in place of the train list, if any
        var interimScreen: NormalScreen? = null
        showProgress()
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
                onPassengerCountsUpdated(screen.adultNum, screen.childNum, screen.equipmentCode)
            }
            .groupBy { it.hasDelay }
            .flatMap { group ->
                if (group.key == true) {
                    group
                        .doOnNext {
                            // The flag is set for the current leg only. onProductSelected later
                            // reads the same leg's flag.
                            if (currentFlow.isReturn) {
                                isDelayReturn = true
                            } else {
                                isDelay = true
                            }
                        }
                        .flatMap { navigatorClient.navigateToTrainTimeSearch() }
                        .flatMap { navigatorClient.navigateToDelayConfirm() }
                } else {
                    group.doOnNext { screen ->
                        trains = screen.trains
                        // departureDate is copied from the form only when no screen arrived in
                        // place of the train list.
                        if (interimScreen == null) {
                            departureDate = param.departureDate
                        }
                    }
                }
            }
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onPreviousTrainsClick() {
        // Returns without showing progress or sending a request when the current parameter is
        // missing or is not a departure-time search.
        val params = getCurrentSearchParameter() as? TrainTimeSearchParameter ?: return

        searchParams = SearchParams(params)
        showProgress()
        // The analytics event goes out before the request is made, so it is recorded even if the
        // request fails.
        sendAnalyticsEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_PREVIOUS_TRAINS.value))
        navigatorClient.searchPreviousTrains()
            .doOnNext { screen ->
                onPassengerCountsUpdated(screen.adultNum, screen.childNum, screen.equipmentCode)
            }
            .compose(bindUntilDestroy())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                onTrainListScreen(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onNextTrainsClick() {
        // Same early return as onPreviousTrainsClick when there is no departure-time parameter.
        val params = getCurrentSearchParameter() as? TrainTimeSearchParameter ?: return

        searchParams = SearchParams(params)
        showProgress()
        sendAnalyticsEvent("select_content", bundleOf("content_type" to AnalyticsConstants.TOUCH_NEXT_TRAINS.value))
        navigatorClient.searchNextTrains()
            .doOnNext { screen ->
                onPassengerCountsUpdated(screen.adultNum, screen.childNum, screen.equipmentCode)
            }
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                onTrainListScreen(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    // Rebuilds the dashboard state: the menu and reservation list view models come from fresh
    // screens, and the flow then moves to the departure-time search.
    override fun backToDashboard() {
        // clear ViewModels
        menuViewModel = null
        reserveListViewModel = null
        trainTimeSearchViewModel = null
        trainNumberSearchViewModel = null
        trainNonReservedSeatSearchViewModel = null

        // Any pending extra error is dropped so it does not carry over into the new dashboard.
        extraErrorType = null

        showProgress()
        navigatorClient.navigateToMenu()
            .doOnNext {
                menuViewModel = MenuViewModel(it)
            }
            .flatMap { navigatorClient.navigateToReserveList() }
            .doOnNext {
                reserveListViewModel = ReserveListViewModel(it)
            }
            .flatMap { navigatorClient.navigateToTrainTimeSearch() }
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                forwardHomeBack(HomeBackType.ToDashBoard)
            }
            .subscribe({ dismissProgress() }, {
                // forwardErrorHandling receives null here, so no extra error type goes with it to
                // handleThrowable.
                forwardErrorHandling(null)
                handleThrowable(it)
            })
    }

    override fun showReserveConfirm() {
        showProgress()
        navigatorClient.navigateToReserveConfirm()
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { next ->
                forwardShowReserveConfirm(next)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun showProductSelect() {
        showProgress()
        navigatorClient.navigateToProductSelect()
            .doOnNext { screen ->
                onPassengerCountsUpdated(screen.adultNum, screen.childNum, screen.equipmentCode)
            }
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                handleProductSelect(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    // Confirms a reservation that conflicts with an existing one. When nextType asks for it, the
    // resulting screen is refreshed before it is forwarded.
    override fun onClickConfirmConflictReservationButton(
        nextType: ReserveConflictViewModel.NextType,
        selectEquipmentType: SelectEquipmentType
    ) {
        showProgress()
        LocalizeLanguageManager.applyLanguage()
        // equipmentCode has no @State, so after recreation this may send null until it is set
        // again.
        navigatorClient
            .confirmConflictReservation(
                equipmentCode,
                nextType,
                currentFlow.flowType
            )
            .groupBy { nextType.requiresRefresh }
            .flatMap {
                when (it.key) {
                    true -> it.flatMap { screen ->
                        navigatorClient.refresh(screen)
                    }
                    else -> it.hide()
                }
            }
            .compose(bindUntilDestroy())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Kotlin's as throws ClassCastException if the item is not a Screen.
                forwardSelectEquipmentScreen(it as Screen, selectEquipmentType)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun openCaptionDetail(caption: Caption) {
        // The detail opens as a separate activity, and this activity stays on the back stack
        // beneath it.
        val intent = DetailActivity.createIntent(this, caption)
        startActivity(intent)
    }

    override fun onSeatNoVacantConfirmed() {
        handleSeatNoVacant()
    }

    override fun onCustomSearchSaveComplete() {
        // binding is lateinit, so this throws UninitializedPropertyAccessException if it runs
        // before binding is assigned.
        showSnackbar(R.string.custom_search_save_complete_text, binding.container)
        // Refreshes the action bar after saving so it reflects the newly saved search.
        actionBarController().refresh()
    }
}
