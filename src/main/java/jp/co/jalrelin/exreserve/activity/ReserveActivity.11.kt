package jp.co.jalrelin.exreserve.activity

import android.view.View
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityReservationBinding
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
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
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel

/**
 * Host for the whole reservation and refund flow. Each fragment reports through one of these
 * listener interfaces, and this activity asks navigatorClient for the next screen, then shows it.
 */
class ReserveActivity : BaseActivity(), TrainListFragment.OnTrainSelectListener,
    ProductSelectFragment.OnProductSelectListener, ProductSelectOptionFragment.OnProductSelectOptionListener,
    SeatSelectFragment.OnSeatSelectListener, ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener,
    ReserveConfirmFragment.OnReserveConfirmationListener, ReserveCompleteFragment.OnReserveCompleteListener,
    SeatNoVacantFragment.OnSeatNoVacantListener, ReserveConflictFragment.OnReserveConflictConfirmationListener,
    NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener,
    ReserveDetailFragment.OnReserveDetailListener, RefundConfirmFragment.OnRefundConfirmationListener,
    TrainSearchFragment.OnTrainSearchListener, RefundCompleteFragment.OnRefundCompleteListener,
    RoundTripConfirmFragment.RoundTripConfirmationListener, RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener,
    RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener,
    RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartConfirmFragment.OnRefundPartConfirmListener, RefundPartCompleteFragment.OnRefundPartCompleteListener,
    CustomSearchSaveFragment.OnCustomSearchSaveListener, DelayConfirmFragment.OnDelayConfirmListener,
    ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener,
    ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener,
    TourProductGuidanceFragment.TourProductGuidanceListener, TrainListSecondFragment.OnSecondTrainSelectListener,
    CreditCardNoticeFragment.CreditCardNoticeListener, CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener,
    PreOrderInformationFragment.OnPreOrderConfirmListener, ActionBarEditable {

    private lateinit var binding: ActivityReservationBinding

    // Destinations passed to backToHome. Both onBackToReserveList and onReserveListExit use
    // ToReserveList.
    private enum class HomeBackType {
        ToDashBoard, ToNewReserve, ToNewReserveAnother, ToReserveList
    }

    lateinit var navigatorClient: NavigatorClient

    lateinit var userAccountManager: UserAccountManager

    private var equipmentCode: EquipmentCode? = null

    private val activityLauncher = RxActivityLauncher()

    // Passed as the onNext consumer throughout. All the real work happens in doOnNext, so emitted
    // items are discarded here.
    private val errorConsumer: Consumer<Any> = Consumer { }

    // The @State fields are saved into the instance state bundle and restored when the activity is
    // recreated.
    @State
    var searchParams: SearchParams? = null

    @State
    var searchParameter: BaseSearchParameter? = null

    @State
    var reserveDetailViewModel: ReserveDetailViewModel? = null

    @State
    var reSearchParameterForOutward: BaseSearchParameter? = null  // Save search param when re:search

    @State
    var reSearchParameterForReturn: BaseSearchParameter? = null  // Save search param when re:search

    @State
    var reserveCompleteViewModel: ReserveCompleteViewModel? = null

    @State
    var currentFlow = ReserveFlowState()

    override fun onClickSearch(param: TrainNumberSearchParameter) {

        // Only the outward search replaces searchParams and searchParameter. A return-leg search
        // keeps the outward values and only records its own parameter.
        if(!currentFlow.isReturn) {  // outward flow
            searchParams = SearchParams(param)
            searchParameter = param

            // Store search parameter to support re:search
            reSearchParameterForOutward = param
        } else {
            // Store search parameter to support re:search
            reSearchParameterForReturn = param
        }

        // Remembers a temp-holding screen from the train-list response so that it is shown in
        // place of whatever screen arrives with it.
        var heldScreen: Screen? = null
        showProgress()
        // The first groupBy only records a ReserveTempHoldingScreen, and its flatMap merges every
        // item back into one stream. The second groupBy splits SeatSelectScreen from every other
        // screen.
        navigatorClient.trainListScreen(param)
            .groupBy { it is ReserveTempHoldingScreen }
            .flatMap { group -> group.doOnNext { if (group.key == true) heldScreen = it } }
            .groupBy { it is SeatSelectScreen }
            .flatMap { group ->
                if (group.key == true) {
                    // A seat-select screen is never shown here. The current screen is queried and
                    // the navigator steps back, and the results go to errorConsumer, which ignores
                    // them.
                    group.map { it as SeatSelectScreen }
                        .doOnNext { dismissProgress() }
                        .flatMap { navigatorClient.queryScreen() }
                        .flatMap { navigatorClient.back() }
                } else {
                    // heldScreen wins over the emitted screen, so a pending temp hold is always
                    // shown before any other result.
                    group.map { it }
                        .doOnNext { dismissProgress() }
                        .doOnNext { forwardShowScreen(heldScreen ?: it) }
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(errorConsumer, getErrorHandler())
    }

    override fun onSeatSelectRequested(carNumber: String?, selectEquipmentType: SelectEquipmentType) {
        this.showProgress()
        this.navigatorClient.showOtherCarSeats(carNumber)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // This runs after observeOn, so the fragment transaction happens on the main
                // thread. Popping first makes the new seat view replace the old one rather than
                // stack on it.
                supportFragmentManager.popBackStack()
            }.doOnNext {
                this.forwardShowSeatSelect(it, selectEquipmentType)
            }.doOnError {
                // On failure, a SeatSelectFragment in the container is told that no seat is
                // vacant. getErrorHandler still receives the error afterwards.
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                when (fragment) {
                    is SeatSelectFragment -> fragment.onSeatNoVacant()
                }
            }.subscribe(errorConsumer, getErrorHandler())
    }

    // Show or hide the caption icon
    override fun onCaptionChanged(caption: Caption) {
        // An invalid caption hides the icon, and no click listener is attached.
        if(!caption.isValid) {
            this.hideEquipmentImage()
            return
        }

        binding.captionIcon.apply {
            setImageResource( R.drawable.icon_resize_menu_info )
            visibility = View.VISIBLE
            setOnClickListener { onCaptionClick(caption, it) }
        }
    }

    override fun onBackToReserveList() { this.backToHome(HomeBackType.ToReserveList) }

    override fun onBackToNewReserve() { this.backToHome(HomeBackType.ToNewReserve) }

    override fun onNewReserveAnotherRequested() { this.backToHome(HomeBackType.ToNewReserveAnother) }

    override fun onReserveListExit() { this.backToHome(HomeBackType.ToReserveList) }

    override fun onChangeTrainRequested() {
        this.changeSpecialDiscount(SpecialDiscountChangeType.Train)
    }

    override fun onOnewayNext() {
        // A pending reservation only unwinds the fragments. Otherwise the ticket type is set to
        // ONEWAY before the tour guidance check, and the change starts only when no guidance was
        // shown.
        if(reserveDetailViewModel?.isPending() == true) {
            this.popAllFragments()
        } else {
            currentFlow.ticketType = ReserveTicketType.ONEWAY

            if (!this.showTourGuidanceIfNeeded()) {
                this.subscribeChangeReservation()
            }
        }
    }

    override fun onTempHoldingNext() {

        if(!isNormalScreen()) {
            this.subscribeMenuScreen()
        } else {
            showProgress()
            // The flag is true only while a ReserveTempHoldingFragment is in the fragment manager.
            val flag: Boolean = supportFragmentManager.findFragmentByTag(ReserveTempHoldingFragment::class.simpleName) != null

            navigatorClient.continueReservation(flag)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if( it is ReserveDetailScreen ) {
                        // The back stack is cleared so the detail view becomes the root of the
                        // stack.
                        clearBackStack()

                        // reserveDetailViewModel must already be set on this path. The previous
                        // model's count is carried into the new one.
                        val count = reserveDetailViewModel!!.count()
                        reserveDetailViewModel = ReserveDetailViewModel(it, count)
                        val fragment =
                            ReserveDetailFragment.newInstance(
                                this.reserveDetailViewModel!!,
                                this.userAccountManager.savedId
                            )
                        this.forwardShowDetail(fragment)
                    } else if(it is ReserveTempHoldingScreen) {
                        // The old temp-holding fragment is removed, so repeated holds never stack
                        // copies.
                        popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)
                        this.forwardShowTempHolding(it)
                    } else {
                        // Any other screen type becomes an error for getErrorHandler.
                        throw UnknownScreenFlowException()
                    }
                }
                .subscribe(errorConsumer, getErrorHandler())
        }
    }

    override fun onRefundPartSecurityCodeEntered(securityCode: String) {
        showProgress()

        navigatorClient.login(userAccountManager.savedId, securityCode)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.forwardShowRefundPartComplete(it) }
            .subscribe(errorConsumer, getErrorHandler())
    }

    override fun onRefundConfirmRequested() {
        showProgress()
        navigatorClient.refundFee()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when(it) {
                    is RefundFeeConfirmScreen -> this.forwardShowCaption(it.message.toLocalizedString(), it.caption, false, true)
                    is RefundConfirmScreen -> {
                        this.forwardShowRefundConfirm(it)
                    }
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe(errorConsumer, getErrorHandler())
    }

    override fun onFlowNextScreen() {
        showProgress()
        LocalizeLanguageManager.currentLanguage()
        navigatorClient.getCurrentScreen( currentFlow.ticketType )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.forwardShowScreen(it as Screen) }
            .subscribe(errorConsumer, getErrorHandler())
    }

    // Back navigation is allowed only while the navigator has a session.
    override fun onBackRequested(): Boolean = navigatorClient.currentSession() != null

    // ERROR
    override fun handleNavigatorError(error: NavigatorError) {
        // Network errors show an alert and return without querying the server again.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val message = getString(R.string.error_network)
            showAlertMessage(message)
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
                    dismissProgress()
                    // After stepping back, the checks run in a fixed order: expired card,
                    // reservation limit, none, alert, then generic. The first match wins.
                    if (error.isCreditCardExpired) {
                        forwardExtraError(ExtraErrorType.CREDIT_CARD_EXPIRED)
                    } else if (error.isReservationLimit) {
                        forwardExtraError(ExtraErrorType.RESERVATION_LIMIT)
                    } else if(error.isNone) {
                        forwardExtraError(ExtraErrorType.NONE)
                    } else {
                        if(error.type == NavigatorErrorType.ALERT_ERROR) {
                            showNavigatorAlert(userAccountManager.savedId, error)
                        } else {
                            this.onNavigatorError(error)
                        }
                    }
                },
                {
                    // If stepping back itself fails, a generic error built from null is shown.
                    dismissProgress()
                    it.printStackTrace()
                    this.onNavigatorError(NavigatorError.createSystemError(null))
                })
    }

    override fun onReserveRestart() {
        this.checkItineraryChangeable(true)
    }

    // Screen transition execution
    override fun onScreenChanged(screen: Screen) {
        when (screen) {
            is ReserveConfirmScreen -> {
                // Card payment pops back to CreditCardNoticeFragment and keeps it, then places the
                // security-code input on top.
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
                    // Any earlier confirmation fragment is removed, so only one is on the stack.
                    popBackStackInclusive(ReserveConfirmFragment::class.java.simpleName)

                    showReserveConfirm(screen)
                }
            }

            // Reservation completion
            is ReserveCompleteScreen -> {
                this.createReserveCompleteViewModel(screen)

                // The same consumer handles success and error, so the completion step runs even
                // when token registration fails.
                val consumer = Consumer<Any> { onReserveConfirmDone(it) }
                // Register the device token first when one is available
                if (DeviceTokenManager.shouldRegister(this)) {
                    val token = DeviceTokenManager.getDeviceToken(this)
                    // An empty token skips registration and falls through to the direct completion
                    // path.
                    if (token.length > 0) {
                        navigatorClient.registerDeviceToken(token)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(consumer, consumer)
                        // On this path onReserveConfirmDone finishes the completion, so the lines
                        // below must not also run.
                        return
                    }
                }
                // Exclusive pop keeps ReserveConfirmFragment under the completion view.
                popBackStackExclusive(ReserveConfirmFragment::class.java.simpleName)
                reserveCompleteViewModel?.run { showReserveComplete(this) }
            }

            else -> {}
        }
    }
}
