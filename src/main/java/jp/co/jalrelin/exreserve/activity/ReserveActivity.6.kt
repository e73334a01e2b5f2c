package jp.co.jalrelin.exreserve.activity

import android.view.View
import androidx.core.os.bundleOf
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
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
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.AnalyticsConstants
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel

/**
 * Hosts the reservation, change and refund screens as fragments and implements their listeners.
 * Each callback sends a request through navigatorClient and shows the fragment that matches the
 * screen type it returns. An unexpected screen type is thrown as UnknownScreenFlowException inside
 * doOnNext, which RxJava routes to errorHandler.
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
    /* 割引案内画面 */ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener,
    TourProductGuidanceFragment.TourProductGuidanceListener,
    TrainListSecondFragment.OnSecondTrainSelectListener,
    CreditCardNoticeFragment.CreditCardNoticeListener,
    CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener,
    PreOrderInformationFragment.OnPreOrderConfirmListener,
    ActionBarEditable {

    private lateinit var binding: ActivityReservationBinding

    // Set from the train list passed to onSecondTrainSelected. It is not annotated with @State, so
    // unlike the fields below it is not restored when the activity is recreated.
    private var trains: List<Train> = listOf()
    var equipmentCode: EquipmentCode? = null

    private var time: Time? = null

    // Fields marked @State are saved to and restored from the instance state bundle. Other fields
    // start from their initial values after recreation.
    @State
    var lastAdvanceCautionFlg: String? = null

    @State
    var extraErrorType: ExtraErrorType? = null

    @State
    var menuViewModel: MenuViewModel? = null

    @State
    var currentFlow: ReserveFlowState = ReserveFlowState()

    @State
    var adultNum = 0
    @State
    var childNum = 0
    @State
    var departureDate = ""

    @State
    var isDelay = false

    @State
    var isDelayReturn = false

    private val activityLauncher = RxActivityLauncher()

    // Results are handled in doOnNext, so this onNext consumer does nothing. Failures, including
    // exceptions thrown inside the chains, go to errorHandler.
    private val errorConsumer: Consumer<Any> = Consumer { }

    private enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList
    }

    // When isConfirmed is true the dialog is skipped, so a caller that has already confirmed is
    // not asked twice.
    override fun onInputSecurityCode(securityCode: String, isConfirmed: Boolean) {
        // 確認ダイアログが必要な場合は、予約前に確認を挟む
        if (needsReserveConfirmation() && !isConfirmed) {
            val message = getString(R.string.reservation_confirm_dialog)
            // The positive action calls reserveWithSecurityCode directly and does not re-enter
            // this method, so the dialog appears only once.
            showConfirmDialog(message, { reserveWithSecurityCode(securityCode) }, { }, false)
            return
        }
        reserveWithSecurityCode(securityCode)
    }

    override fun onSelectRefundAllOrPart(isPart: Boolean) {
        if (isPart) {
            showRefundPartSeatSelect()
            return
        }
        showProgress()
        // Refund of the whole reservation. The server decides whether a fee confirmation, a plain
        // confirmation or a round-trip confirmation comes next. Work after observeOn runs on the
        // main thread, where fragments can be replaced.
        navigatorClient.requestRefund()
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                binding.toolbarCalendarImage.visibility = View.GONE
                when (screen) {
                    is RefundFeeConfirmScreen -> {
                        showRefundFeeConfirm(screen.message.toDisplayString(), screen.nextAction, false)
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
        handleBackNavigation()
    }

    override fun onSelectReserveTicketType(ticketType: ReserveTicketType) {
        onClickReservationForTempHolding(ticketType)
    }

    override fun onBackToTop(toReserveList: Boolean) {
        // The analytics event is logged only for the return to the dashboard, not for the jump to
        // the reservation list.
        if (!toReserveList) {
            logAnalyticsEvent(
                "select_content",
                bundleOf("content_type" to AnalyticsConstants.TOUCH_RESERVE_COMPLETE_BACK_TO_TOP.value)
            )
        }
        backToHome(if (toReserveList) HomeBackType.ToReserveList else HomeBackType.ToDashBoard)
    }

    override fun onClickBackToSearch() {
        backToTrainSearch()
    }

    override fun onProductSelected(viewModel: ProductSelectViewModel, selectProduct: TicketItem, isChange: Boolean) {
        // 自由席の場合はオプション選択画面を挟まない
        if (selectProduct.seatType == SeatType.NON_RESERVED) {
            // Non-reserved seats skip the option screen and use the first option. This requires
            // the options list to be non-empty, because first() throws on an empty list.
            onProductOptionSelected(selectProduct.product, viewModel.productForm.options.first().option)
            return
        }
        replaceFragment(
            fragment = ProductSelectOptionFragment.newInstance(viewModel, selectProduct.product, isChange),
            addToBackStack = true
        )
    }

    override fun showCaption(caption: Caption) {
        binding.ivInfo.setImageResource(R.drawable.icon_resize_menu_info)
        binding.ivInfo.visibility = View.VISIBLE
        binding.ivInfo.setOnClickListener { view ->
            showCaptionDetail(caption, view)
        }
    }

    override fun onSecondTrainSelected(action: Action, trainList: List<Train>, isDelay: Boolean) {
        trains = trainList
        // Delay flags are kept separately for the outward and return legs, so choosing a return
        // train does not overwrite the outward flag.
        if (!currentFlow.isReturn) {
            this.isDelay = isDelay
        } else {
            isDelayReturn = isDelay
        }
        showProgress()
        navigatorClient.requestProductSelect(action)
            .map { it as ProductSelectScreen }
            .doOnNext {
                // This runs before observeOn, so it is not moved to the main thread. It stores
                // counts and the caution flag before the product screen is shown.
                updateReserveInfo(it.adultNum, it.childNum, it.lastAdvanceCautionFlg)
            }
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showProductSelect(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onChangeEquipment(type: SelectEquipmentType?) {
        changeSpecialDiscount(SpecialDiscountChangeType.Seats, type)
    }

    override fun onClickReservationForTempHolding(type: ReserveTicketType) {
        // Read here on the calling thread so that the background step in flatMap uses the language
        // that was current when the user tapped.
        val language: LocalizeLanguage = LocalizeLanguageManager.currentLanguage()
        showProgress()
        navigatorClient.selectTicketType(type)
            .doOnNext {
                // The flow state changes only after the request succeeds. A failed request leaves
                // the previous ticket type in place.
                currentFlow.changeTicketType(type)
            }
            .flatMap<NormalScreen> { screen ->
                // 乗車日時検索画面の場合は、列車番号検索画面へ進む
                if (screen is TrainTimeSearchScreen) {
                    // A time-search result is followed by a second request to the train-number
                    // search. Both screens are handed to prepareTrainSearch, so the UI step below
                    // only ever sees TrainNumberSearchScreen in this case.
                    navigatorClient.moveToTrainNumberSearch()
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
                when (screen) {
                    is TrainNumberSearchScreen -> {
                        showTrainNumberSearch()
                    }
                    is SpecialDiscountInfoScreen -> {
                        showSpecialDiscountInfo(screen)
                    }
                    else -> {
                        throw UnknownScreenFlowException()
                    }
                }
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onSearchNonReservedSeat(param: TrainNonReservedSeatSearchParameter) {
    }

    override fun onRefundFeeConfirmed(isPart: Boolean) {
        if (isPart) {
            val screen = navigatorClient.currentScreen
            // This assumes the navigator is already on the partial-refund fee screen. Any other
            // screen makes this cast throw directly on the caller's thread, not through
            // errorHandler.
            showRefundPartFeeConfirm(screen as RefundPartFeeConfirmScreen)
            return
        }
        showProgress()
        navigatorClient.requestRefundConfirm()
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showRefundConfirm(screen)
            }
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onNoticeConfirmed() {
    }

    override fun onReloadTrainList() {
        showProgress()
        navigatorClient.requestTrainList()
            .doOnNext {
                updateReserveInfo(it.adultNum, it.childNum, it.lastAdvanceCautionFlg)
            }
            .map { screen ->
                when (val parameter = trainSearchParameter) {
                    is TrainTimeSearchParameter -> {
                        if (!currentFlow.isReturn) {
                            searchParams = SearchParams(parameter)
                            searchParameter = parameter
                            reSearchParameterForOutward = parameter
                        } else {
                            reSearchParameterForReturn = parameter
                        }
                        TrainListViewModel(screen, SearchParams(parameter), true, reserveFlowState = currentFlow)
                    }
                    is TrainNumberSearchParameter -> {
                        // 列車番号検索の条件を乗車日時検索の条件に反映する
                        val model = trainTimeSearchViewModel
                        // The number search carries no date or time, so the stored time-search
                        // conditions are required. A null view model or a non-time parameter makes
                        // this cast throw, and because it is inside map the error reaches
                        // errorHandler.
                        val timeParameter = model?.searchParameter as TrainTimeSearchParameter
                        // The train number is merged into the time conditions. The merged value is
                        // then what later re-searches and the list view model use.
                        val mergedParameter = timeParameter.withTrainNumber(parameter)
                        if (!currentFlow.isReturn) {
                            searchParams = SearchParams(mergedParameter)
                            searchParameter = mergedParameter
                            reSearchParameterForOutward = mergedParameter
                        } else {
                            reSearchParameterForReturn = mergedParameter
                        }
                        TrainListViewModel(screen, SearchParams(mergedParameter), true, reserveFlowState = currentFlow)
                    }
                    is TrainNonReservedSeatSearchParameter -> {
                        // Non-reserved seat searches rebuild the list without touching any stored
                        // search or re-search parameters.
                        TrainListViewModel(screen, SearchParams(parameter), true, reserveFlowState = currentFlow)
                    }
                    else -> {
                        // A null or unknown parameter type cannot produce a list. The exception
                        // inside map is delivered to errorHandler.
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

}
