package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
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
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.screen.external_site_link.ExternalSiteLinkScreen
import jp.co.jalrelin.exreserve.screen.reserve.BaseReserveSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListSecondScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel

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

    // Unlike the @State fields, this is not saved with instance state, so it is null after the
    // activity is recreated until onTrainSelected runs again.
    private var trains: List<Train>? = null
    private var equipmentCode: EquipmentCode? = null
    // Saved to and restored from the instance state bundle, so it survives recreation.
    @State
    private var isDelay = false
    @State
    private var isDelayReturn = false
    @State
    private var searchParameter: BaseSearchParameter? = null
    // ActivityLauncher
    private lateinit var activityLauncher: RxActivityLauncher
    // Must be assigned before openExternalSite or onTrainSelected runs. Reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var errorConsumer: Consumer<Any>

    override fun openExternalSite() {
        // The progress indicator is shown before the request is subscribed.
        showProgress()
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // the doOnNext handler can touch the UI.
        navigatorClient.openExternalSiteLink()
                .compose(lifecycleTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Any> { screen ->
                    val externalSiteLinkScreen = screen as ExternalSiteLinkScreen
                    onStringMessage(externalSiteLinkScreen.linkUrl)
                })
                .subscribe(errorConsumer, errorHandler)
    }

    override fun onTrainSelected(action: Action, trainList: List<Train>, isDelay: Boolean, isReturn: Boolean) {
        // Stored before the request starts, so the list stays set even if selectTrain fails.
        this.trains = trainList
        // The delay flag is kept separately for the outbound and the return trip
        if (!isReturn) {
            this.isDelay = isDelay
        } else {
            this.isDelayReturn = isDelay
        }

        showProgress()
        // The cast runs inside the stream, so a screen that is not a BaseReserveSelectScreen
        // raises ClassCastException and reaches errorHandler instead of the doOnNext step.
        navigatorClient.selectTrain(action)
                .map { it as BaseReserveSelectScreen }
                .compose(lifecycleTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Any> { screen ->
                    val baseReserveSelectScreen = screen as BaseReserveSelectScreen
                    // Any other BaseReserveSelectScreen subtype gets no handling here. It still
                    // reaches errorConsumer.
                    if (baseReserveSelectScreen is ProductSelectScreen) {
                        // Passenger counts and departure date are updated before the next screen
                        // is shown. This is done the same way for both screen types.
                        onPassengerCountsUpdated(baseReserveSelectScreen.adultNum, baseReserveSelectScreen.childNum, baseReserveSelectScreen.depDate)
                        onProductSelectScreen(baseReserveSelectScreen)
                    } else if (baseReserveSelectScreen is TrainListSecondScreen) {
                        onPassengerCountsUpdated(baseReserveSelectScreen.adultNum, baseReserveSelectScreen.childNum, baseReserveSelectScreen.depDate)
                        onTrainListSecondScreen(baseReserveSelectScreen)
                    }
                })
                .subscribe(errorConsumer, errorHandler)
    }

    // Each factory starts this activity with one screen's view model under its class simpleName,
    // for example "ReserveDetailViewModel". The reading side must use the same keys.
    companion object {

        /**
         * Carries no search parameter or flow state, so the reader must tolerate those extras
         * being absent.
         */
        fun createReserveDetailIntent(context: Context, viewModel: ReserveDetailViewModel, greenProgram: GreenProgram): Intent {

            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(ReserveDetailViewModel::class.java.simpleName, viewModel)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
            }
        }

        /**
         * The only factory without a view model extra. The guidance message takes its place.
         */
        fun createPreOrderIntent(
                context: Context,
                preOrderGuidance: LocalizeMessage,
                searchParameter: TrainTimeSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            return Intent(context, ReserveActivity::class.java).apply {
                putExtra("BUNDLE_PRE_ORDER_GUIDANCE", preOrderGuidance)
                // Keyed by the base class name, so every factory uses the same key whichever
                // subtype it passes. The reader must accept any BaseSearchParameter subtype under
                // it.
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                // Every factory except the detail one passes the flow state under this same key.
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
                // The list is sent as an Array<Train> through the Serializable overload of
                // putExtra, so the reader gets an array back, not a List. Writing the extra needs
                // every Train to be serializable at runtime.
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
                searchParameter: TrainNonReservedSeatSearchParameter,
                flowState: ReserveFlowState,
                greenProgram: GreenProgram
        ): Intent {

            return Intent(context, ReserveActivity::class.java).apply {
                putExtra(ReserveConflictViewModel::class.java.simpleName, viewModel)
                putExtra(BaseSearchParameter::class.java.simpleName, searchParameter)
                putExtra("BUNDLE_FLOW_STATE", flowState)
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)

                // Put only when non-null, so a missing "arg_inquiry_time" extra means no time was
                // given.
                time?.let {
                    putExtra("arg_inquiry_time", time)
                }
            }
        }
    }

    enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList
    }
}
