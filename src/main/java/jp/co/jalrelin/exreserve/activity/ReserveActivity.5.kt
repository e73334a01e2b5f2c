package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.R
import jp.co.jalrelin.exreserve.exception.NoTrainsException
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
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.reservation.SpecialDiscountChangeType
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundCompleteScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RoundTripConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.SpecialDiscountInfoScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.custom_search.CustomSearchSaveViewModel
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.RefundConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveCompleteViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import timber.log.Timber

class ReserveActivity : BaseActivity(),

    // fragments.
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

    // other interfaces.
    ActionBarEditable {

    // Destinations for backToHome; each value builds a different DashBoardActivity intent.
    enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList
    }

/*
    Time information
 */
    private var time: Time? = null

/*
    Screen consumer
 */
    private var screenConsumer: Consumer<in Screen>? = null

/*
    Error to be displayed in DashBoard activity screen
 */
    @State
    var extraErrorType: ExtraErrorType? = null
/*
    Is Delay-Out
 */
    @State
    var isDelay: Boolean = false

/*
    Is Delay-Return
 */
    @State
    var isDelayReturn: Boolean = false
/*
    Menu view model
 */
    @State
    private var menuViewModel: MenuViewModel? = null

/*
    Reserve complete screen  view model
*/
    @State
    private var reserveCompleteViewModel: ReserveCompleteViewModel? = null

/*
    Reserve list view model
 */
    @State
    private var reserveListViewModel: ReserveListViewModel? = null

/*
    Search parameter
*/
    @State
    private var searchParameter: BaseSearchParameter? = null

/*
    View model for non-reserved seat search
 */
    @State
    private var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null

/*
   View model for train search screen - from train number
 */
    @State
    private var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null

/*
   View model for train search screen - from train time
 */
    @State
    private var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null

/*
    Current flow state
 */
    @State
    var currentFlow: ReserveFlowState = ReserveFlowState()
/*
    Activity launcher to be used for this activity
 */

    private val activityLauncher = RxActivityLauncher()

/*
    Consumer passed as onNext to the screen subscriptions
 */
    private val errorConsumer = Consumer<Any> { }

    // Pops back to the reserve confirm entry first, then shows the complete screen. If
    // reserveCompleteViewModel is null it returns after the pop, before dismissProgress, so the
    // progress indicator stays shown.
    private fun onReserveCompleted(
        activity: ReserveActivity,
        it: Any
    ) {

        // Pop the back stack back to the reserve confirm screen.
        val backStackName = ReserveConfirmFragment::class.java.simpleName
        // The entry name is the simple class name of ReserveConfirmFragment, so this only matches
        // a back stack entry recorded under that exact name.
        activity.popBackStackExclusive(backStackName)

        val reserveCompleteViewModel = activity.reserveCompleteViewModel ?: return
        activity.showReserveComplete(reserveCompleteViewModel)

        activity.dismissProgress()

        Timber.d("stacked count: %d", activity.supportFragmentManager.backStackEntryCount)
    }

    // The progress shown here is dismissed in onMenuScreen on success. Failures go to
    // errorHandler.
    private fun returnToMenu() {

        showProgress()

        val activity = this
        navigatorClient.backToMenu()
            .compose(lifecycleTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ screen -> onMenuScreen(activity, screen) }, errorHandler)
    }

    private fun showFragment(fragment: Fragment) {
        replaceFragment(R.id.container, fragment, true)
    }

    // The delay flag follows the direction: the return leg uses isDelayReturn, the outward leg
    // uses isDelay. returnTo defaults to Normal.
    private fun transitionToProductSelect(
        screen: ProductSelectScreen,
        returnTo: ReserveReturnBeforeScreen = ReserveReturnBeforeScreen.Normal
    ) {

        val delay = when {
            currentFlow.isReturn -> isDelayReturn
            else -> isDelay

        }

        val searchParams: SearchParams = createSearchParams()
        val viewModel = ProductSelectViewModel(screen, searchParams, returnTo, delay, currentFlow)
        showProductSelectFragment(viewModel)
    }

    // The menu screen itself is unused; reaching it only ends this activity.
    private fun onMenuScreen(
        activity: ReserveActivity,
        screen: MenuScreen
    ) {
        activity.dismissProgress()
        activity.finish()
    }

    // Every branch sets CLEAR_TOP with SINGLE_TOP. If DashBoardActivity is already in the task,
    // the activities above it are closed and the existing instance receives the intent instead of
    // a new one being stacked.
    private fun backToHome(type: HomeBackType) {
        when (type) {
            HomeBackType.ToDashBoard -> {
                // menuViewModel must be non-null in every branch, or the !! throws
                // NullPointerException. reserveListViewModel may be null here and in
                // ToReserveList, but the ToNewReserve branches require it and all three search
                // view models.
                val intent = DashBoardActivity.createIntent(
                    this,
                    menuViewModel!!,
                    reserveListViewModel,
                    extraErrorType
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            HomeBackType.ToNewReserve -> {
                val intent = DashBoardActivity.createNewReserveIntent(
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
            // The reset happens before the intent is built, so the dashboard receives the same
            // parameter object already reset. A null searchParameter skips the reset and then
            // throws at the !! below.
            HomeBackType.ToNewReserveAnother -> {
                // Reset the search condition before reserving another
                searchParameter?.reset()
                val intent = DashBoardActivity.createNewReserveIntent(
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
                val intent = DashBoardActivity.createReserveListIntent(this, menuViewModel!!, reserveListViewModel, extraErrorType)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }

    // The green program and member type are read when the fragment is created, not when the view
    // model was built.
    private fun showProductSelectFragment(viewModel: ProductSelectViewModel) {
        val greenProgram = greenProgram()
        val leaRateType = userAccountManager.memberType
        val dialogFragment = ProductSelectFragment.newInstance(viewModel, greenProgram, leaRateType)
        addFragment(fragment = dialogFragment, addToBackStack = true)
    }

    // When the first screen is a TrainTimeSearchScreen, the train number search screen is fetched
    // as well, and both search view models are built before the UI step. Any other screen passes
    // through unchanged. The language is read once, so both view models use the same value.
    private fun changeReservation() {

        showProgress()

        val language = LocalizeLanguageManager.currentLanguage

        navigatorClient.startChangeReservation()
            .flatMap { screen ->

                when (screen) {
                    is TrainTimeSearchScreen -> {
                        navigatorClient.toTrainNumberSearch()
                            .doOnNext { trainNumberSearchScreen ->
                                trainTimeSearchViewModel = TrainTimeSearchViewModel(screen, language)
                                trainNumberSearchViewModel = TrainNumberSearchViewModel(trainNumberSearchScreen, language)
                            }
                    }
                    else -> {
                        Observable.just(screen)
                    }
                }
            }
            .compose(lifecycleTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { nextScreen ->

                binding.toolbarCalendarImage.visibility = View.GONE

                // A RoundTripConfirmScreen is treated as an unexpected flow. Every screen other
                // than SpecialDiscountInfoScreen leads to the train search.
                when (nextScreen) {
                    is SpecialDiscountInfoScreen -> {
                        showSpecialDiscountInfo(nextScreen)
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


    // Same as HomeBackType.ToDashBoard, except the given error type is passed instead of the
    // extraErrorType field.
    private fun backToDashBoard(type: ExtraErrorType) {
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

    // preOrderMessage is written in the first stage when a PreOrderAdvanceInformationScreen
    // arrives, and read in the later stage. The later stage then shows the pre-order information
    // instead of product select. Because the stages run in order, the value is set before it is
    // read.
    private fun changeReservationWithSpecialDiscountTransfer(
        type: SpecialDiscountChangeType,
        selectEquipmentType: SelectEquipmentType? = null
    ) {

        showProgress()

        var preOrderMessage: LocalizeMessage? = null

        val language = LocalizeLanguageManager.currentLanguage

        navigatorClient.startChangeReservationWithSpecialDiscount(type, selectEquipmentType)
            .flatMap { screen ->
                when (screen) {
                    is TrainTimeSearchScreen -> {
                        navigatorClient.toTrainNumberSearch()
                            .doOnNext { trainNumberSearchScreen ->
                                trainTimeSearchViewModel = TrainTimeSearchViewModel(screen, language)
                                trainNumberSearchViewModel = TrainNumberSearchViewModel(trainNumberSearchScreen, language)
                            }
                    }
                    is PreOrderAdvanceInformationScreen -> {

                        preOrderMessage = screen.message


                        navigatorClient.confirmPreOrderAdvanceInformation()
                    }
                    else -> {
                        Observable.just(screen)
                    }
                }
            }
            .compose(lifecycleTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                prepareChangedReservation()
                binding.toolbarCalendarImage.visibility = View.GONE

                // Only TrainNumberSearchScreen and ProductSelectScreen are accepted. The empty
                // ProductSelectScreen branch falls through to the code below, and any other screen
                // throws UnknownScreenFlowException.
                when (screen) {
                    is TrainNumberSearchScreen -> {
                        showTrainSearch()
                        return@B
                    }
                    is ProductSelectScreen -> {
                    }
                    else -> {
                        throw UnknownScreenFlowException()
                    }
                }

                // This cast cannot fail: every other screen type has already returned or thrown
                // above.
                val productSelectScreen = screen as ProductSelectScreen

                // Update the delay flag of the current direction.
                if (currentFlow.isReturn) {
                    // The delay flag is stored per direction, matching how
                    // transitionToProductSelect reads it back.
                    isDelayReturn = productSelectScreen.isDelay
                } else {
                    isDelay = productSelectScreen.isDelay
                }

                setSelectedTrainInfo(productSelectScreen.selectedTrainInfo)

                updateSearchParams(
                    productSelectScreen.departureStation,
                    productSelectScreen.arrivalStation,
                    productSelectScreen.departureDate
                )


                // Copied into a local val because a captured var cannot be smart cast to non-null.
                val message = preOrderMessage
                if (message == null) {
                    moveToProductSelect(productSelectScreen, ReserveReturnBeforeScreen.SpecialDiscount)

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

    // Only a TrainTimeSearchParameter can be saved. A null or any other parameter type shows
    // nothing.
    private fun showCustomSearchSave() {
        val searchValueData = searchParameter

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
        showFragment(RefundCompleteFragment.newInstance(viewModel))
    }

    // Progress is dismissed in both cases. NoTrainsException shows its own message instead of
    // going through handleThrowable.
    private fun onTrainSearchError(
        activity: ReserveActivity,
        it: Throwable
    ) {
        activity.dismissProgress()

        when (it) {
            is NoTrainsException -> {
                activity.showNoTrains(it.noTrainsMessage)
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
        addFragment(fragment = refundConfirmFragment, addToBackStack = true)
    }

    // Refunds under the current member type. The result is cast to RefundCompleteScreen, so any
    // other screen fails with ClassCastException.
    override fun onRefundConfirm() {

        showProgress()

        navigatorClient.refund(userAccountManager.memberType)
            .compose(lifecycleTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                showRefundComplete(screen as RefundCompleteScreen)
            }
            .subscribe(errorConsumer, errorHandler)
    }
}
