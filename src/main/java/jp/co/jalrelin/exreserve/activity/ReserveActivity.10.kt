package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import com.skydoves.balloon.ArrowOrientation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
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
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.manager.UpdateManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.SeatSelectParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.refund.RefundIndividualInfo
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundFeeConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartConfirmScreen
import jp.co.jalrelin.exreserve.util.BalloonUtils
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel

/**
 * Hosts the reservation and refund screens and implements every listener they call back into. Most
 * callbacks show progress, ask navigatorClient for the next screen and forward to the fragment for
 * the screen type that comes back.
 */
class ReserveActivity : BaseActivity(), TrainListFragment.OnTrainSelectListener, ProductSelectFragment.OnProductSelectListener,
    ProductSelectOptionFragment.OnProductSelectOptionListener, SeatSelectFragment.OnSeatSelectListener,
    ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener, ReserveConfirmFragment.OnReserveConfirmationListener,
    ReserveCompleteFragment.OnReserveCompleteListener, SeatNoVacantFragment.OnSeatNoVacantListener,
    ReserveConflictFragment.OnReserveConflictConfirmationListener, NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener,
    ReserveDetailFragment.OnReserveDetailListener, RefundConfirmFragment.OnRefundConfirmationListener, TrainSearchFragment.OnTrainSearchListener,
    RefundCompleteFragment.OnRefundCompleteListener, RoundTripConfirmFragment.RoundTripConfirmationListener,
    RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener,
    RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener,
    RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener,
    RefundPartConfirmFragment.OnRefundPartConfirmListener, RefundPartCompleteFragment.OnRefundPartCompleteListener,
    CustomSearchSaveFragment.OnCustomSearchSaveListener, DelayConfirmFragment.OnDelayConfirmListener,
    ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener,
    ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener,
    TourProductGuidanceFragment.TourProductGuidanceListener, TrainListSecondFragment.OnSecondTrainSelectListener,
    CreditCardNoticeFragment.CreditCardNoticeListener, CreditCardAuthWebViewFragment.CreditCardAuthResultListener,
    CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener, PreOrderInformationFragment.OnPreOrderConfirmListener, ActionBarEditable {

    private lateinit var binding: ActivityReservationBinding

    // Not marked @State, so onSaveInstanceState writes it as an array and onCreate reads it back
    // after recreation.
    private var trains: List<Train>? = null

    @State
    private var reserveDetailViewModel: ReserveDetailViewModel? = null

    @State
    private var searchParameter: BaseSearchParameter? = null

    // Not marked @State and not written to the saved bundle, so it is null again after recreation.
    private var time: Time? = null

    @State
    private var isNonReservedSeat = false

    private val activityLauncher: RxActivityLauncher

    // One-shot handler for a pending screen. onResume runs it at most once and then clears it.
    private var screenConsumer: Consumer<in Screen>? = null

    @State
    private var isDelay: Boolean = false

    @State
    private var searchParams: SearchParams? = null

    // 往路検索パラメータ。
    @State
    private var reSearchParameterForOutward: BaseSearchParameter? = null

    // Starts as a default flow. onCreate overwrites only its flow field, and only when the intent
    // carries BUNDLE_FLOW_STATE.
    @State
    private var currentFlow = ReserveFlowState()

    override fun onSelectRefundAll() {
        showProgress()
        navigatorClient.requestRefundConfirm()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Any> {
                // Any result that is not a NormalScreen throws ClassCastException inside the
                // consumer.
                val screen = it as NormalScreen
                when (screen) {
                    is RefundFeeConfirmScreen -> {
                        forwardShowCaption(
                            this,
                            screen.message.localizedText(),
                            screen.caption,
                            false,
                            true
                        )
                    }
                    is RefundConfirmScreen -> {
                        forwardShowRefundConfirm(this, screen)
                    }
                    else -> {
                        // Only the fee-confirmation and plain confirmation screens are valid here.
                        // Any other screen is thrown as an unknown flow.
                        throw UnknownScreenFlowException()
                    }
                }
            })
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onSelectNormalDiscount() {
        changeSpecialDiscount(SpecialDiscountChangeType.Normal)
    }

    // Fixed at launch from the search parameter type and kept across recreation by @State.
    fun isNonReservedSeatMode(): Boolean {
        return isNonReservedSeat
    }

    override fun loadSeats(
        parameter: SeatSelectParameter,
        selectEquipmentType: SelectEquipmentType
    ) {
        showProgress()
        LocalizeLanguageManager.getCurrentLanguage()
        // The current flow goes with the seat request, so the same parameter can give different
        // screens in different flows.
        navigatorClient.requestSeats(parameter, currentFlow.flow)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Any> {
                val screen = it as NormalScreen
                forwardSelectEquipmentScreen(this, screen, selectEquipmentType)
            })
            .subscribe(errorConsumer, errorHandler)
    }

    private val errorConsumer: Consumer<Any>

    override fun showToolbarTutorial() {
        // The foreign-language build uses its own text and shifts the arrow further right (0.9
        // versus 0.8).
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
        balloon.showAlignBottom(binding.tutorialContainer)
        // Clears the flag after showing the balloon, so this tutorial appears once.
        UpdateManager.setShowToolbarTutorial(this, false)
    }

    override fun loadRideIcCheckIn(isCheckIn: Boolean) {
        loadRideIcScreen(isCheckIn)
    }

    override fun onSelectRefundParts(refundList: List<RefundIndividualInfo>) {
        showProgress()
        navigatorClient.requestRefundParts(refundList)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Any> {
                // Expects only a part-refund confirmation. Any other screen throws
                // ClassCastException.
                val screen = it as RefundPartConfirmScreen
                forwardShowRefundPartConfirm(this, screen)
            })
            .subscribe(errorConsumer, errorHandler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to activityLauncher so launches made through it get their results.
        activityLauncher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
        binding = ActivityReservationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        supportFragmentManager.addOnBackStackChangedListener { onBackStackChanged() }

        // Intent extras are read only on a fresh start. After recreation, @State fields are not
        // set here, and only trains is rebuilt by hand.
        if (savedInstanceState == null && intent != null && intent.extras != null) {
            val bundle = intent.extras!!
            // Must be set before the branches below, because the reserve-confirm and conflict
            // branches depend on isNonReservedSeat.
            searchParameter = bundle.getSerializable(BaseSearchParameter::class.java.simpleName) as? BaseSearchParameter
            reSearchParameterForOutward = searchParameter
            // A missing or different parameter type gives false.
            isNonReservedSeat = searchParameter is TrainNonReservedSeatSearchParameter
            // 画面遷移の種類を保持
            (bundle.getSerializable("BUNDLE_FLOW_STATE") as? ReserveFlowState)
                ?.let { (newFlow) ->
                    currentFlow.flow = newFlow
                }

            // Keys are checked in this order and the first match decides the single screen shown.
            // Later keys are ignored.
            if (bundle.containsKey(ReserveDetailViewModel::class.java.simpleName)) { // 予約詳細を表示
                reserveDetailViewModel =
                    bundle.getSerializable(ReserveDetailViewModel::class.java.simpleName) as ReserveDetailViewModel
                replaceFragment(
                    ReserveDetailFragment.newInstance(
                        reserveDetailViewModel!!,
                        userAccountManager.isLoggedIn()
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
                // Stored as an array to match onSaveInstanceState. A missing entry leaves trains
                // null, and a non-Train element throws.
                trains = (bundle.getSerializable(Train::class.java.simpleName) as? Array<*>)
                    ?.map { it as Train }
                    ?.toList()
                // Only ever set to true here. A restored true value is never reset.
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
                        userAccountManager.isLoggedIn()
                    )
                )
            } else if (bundle.containsKey(ReserveConfirmViewModel::class.java.simpleName)) { // 予約確認画面
                val lastReserveConfirmViewModel =
                    bundle.getSerializable(ReserveConfirmViewModel::class.java.simpleName) as ReserveConfirmViewModel
                val fragment = ReserveConfirmFragment.newInstance(
                    lastReserveConfirmViewModel,
                    userAccountManager.isLoggedIn()
                )
                // isNonReservedSeat is true only when searchParameter is a
                // TrainNonReservedSeatSearchParameter, so this cast holds.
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
                // The inquiry time is optional. A missing value or one of another type leaves time
                // null.
                if (bundle.containsKey("arg_inquiry_time")) {
                    time = bundle.getSerializable("arg_inquiry_time") as? Time
                }
                if (isNonReservedSeat) {
                    searchParams =
                        SearchParams(searchParameter as TrainNonReservedSeatSearchParameter)
                }
                replaceFragment(reserveConflictFragment)
            } else if (bundle.containsKey("BUNDLE_PRE_ORDER_GUIDANCE")) {
                // This branch shows a message and replaces no fragment.
                val localizeMessage = bundle.getSerializable("BUNDLE_PRE_ORDER_GUIDANCE") as LocalizeMessage
                showLocalizeMessage(localizeMessage, false)
                // This branch requires the launch parameter to be a TrainTimeSearchParameter. Any
                // other type throws ClassCastException.
                val parameter = bundle.getSerializable(BaseSearchParameter::class.java.simpleName) as TrainTimeSearchParameter;
                searchParams = SearchParams(parameter)
            } else {
                // None of the known keys was present, so no fragment is shown and the error is
                // handed to the common handler.
                handleThrowable(RuntimeException("Invalid view model"))
            }
        } else if (savedInstanceState != null) {
            // trains is not a @State field, so it is the only value restored by hand here.
            trains = (savedInstanceState.getSerializable(Train::class.java.simpleName) as? Array<*>)
                ?.map { it as Train }
                ?.toList()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button behaves the same as back.
            android.R.id.home -> {
                this.handleBackNavigation()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Replays the screen that arrived while a handler was pending. Any exception, including a
        // null current screen, is swallowed. The handler is then dropped whether or not it
        // succeeded.
        if (!navigatorClient.getScreenState().isEmpty()) {
            try {
                screenConsumer?.accept(
                    navigatorClient.getScreenState().currentScreen!!
                )
            } catch (ignored: Exception) {
            }
            screenConsumer = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null trains is not saved, and onCreate then restores it as null.
        trains?.let {
            outState.putSerializable(Train::class.java.simpleName, it.toTypedArray())
        }
    }

    override fun onBackSelected() {
        handleBackNavigation()
    }
}
