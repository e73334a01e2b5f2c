package jp.co.jalrelin.exreserve.activity

import androidx.appcompat.app.AlertDialog

import com.evernote.android.state.State
import com.github.droibit.rxactivitylauncher.RxActivityLauncher

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.extension.addFragmentWithBackStack
import jp.co.jalrelin.exreserve.fragment.BaseFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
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
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.reserve.NonReservedSeatConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveDetailScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatNoVacantScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainNumberSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.NonReservedSeatConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

class ReserveActivity : BaseActivity(), TrainListFragment.OnTrainSelectListener, ProductSelectFragment.OnProductSelectListener, ProductSelectOptionFragment.OnProductSelectOptionListener, SeatSelectFragment.OnSeatSelectListener, ReserveTempHoldingFragment.OnReserveTempHoldingOperationListener, ReserveConfirmFragment.OnReserveConfirmationListener, ReserveCompleteFragment.OnReserveCompleteListener, SeatNoVacantFragment.OnSeatNoVacantListener, ReserveConflictFragment.OnReserveConflictConfirmationListener, NonReservedSeatConfirmFragment.OnNonReservedSeatConfirmationListener, ReserveDetailFragment.OnReserveDetailListener, RefundConfirmFragment.OnRefundConfirmationListener, TrainSearchFragment.OnTrainSearchListener, RefundCompleteFragment.OnRefundCompleteListener, RoundTripConfirmFragment.RoundTripConfirmationListener, RefundFeeConfirmFragment.OnRefundPartFeeConfirmListener, RefundAllOrPartSelectDialogFragment.OnSelectRefundAllOrPartListener, RefundPartSeatSelectFragment.OnRefundPartSeatSelectListener, RefundPartNonReserveSelectFragment.OnRefundPartSeatSelectListener, RefundPartConfirmFragment.OnRefundPartConfirmListener, RefundPartCompleteFragment.OnRefundPartCompleteListener, CustomSearchSaveFragment.OnCustomSearchSaveListener, DelayConfirmFragment.OnDelayConfirmListener, ChangeReserveForeOrBackDialogFragment.OnSelectForeOrBackListener, ReservationDiscountGuidanceFragment.ReservationDiscountGuidanceListener, TourProductGuidanceFragment.TourProductGuidanceListener, TrainListSecondFragment.OnSecondTrainSelectListener, CreditCardNoticeFragment.CreditCardNoticeListener, CreditCardAuthWebViewFragment.CreditCardAuthResultListener, CreditCardSecurityCodeInputFragment.CreditCardSecurityCodeInputListener, PreOrderInformationFragment.OnPreOrderConfirmListener, ActionBarEditable {

    // This enum is passed to fetchHomeScreen and then to forwardHomeBackType, and picks which home
    // destination is shown.
    enum class HomeBackType {
        ToDashBoard,
        ToNewReserve,
        ToNewReserveAnother,
        ToReserveList,
    }
    private val activityLauncher: RxActivityLauncher = RxActivityLauncher()
    lateinit var userAccountManager: UserAccountManager

    // Fields marked @State are saved with the instance state and restored when the activity is
    // recreated.
    @State
    var extraErrorType: ExtraErrorType? = null

    @State
    var menuViewModel: MenuViewModel? = null

    @State
    var reserveListViewModel: ReserveListViewModel? = null

    @State
    var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel? = null

    @State
    var trainNumberSearchViewModel: TrainNumberSearchViewModel? = null

    @State
    var trainTimeSearchViewModel: TrainTimeSearchViewModel? = null

    // The flow state starts empty, and a restored state replaces it. backToProductSelect reads
    // isReturn from it.
    @State
    var currentFlow: ReserveFlowState = ReserveFlowState()

    // ========== 次画面遷移　=======
    private fun openNextScreen(isPreOrder: Boolean) {

        showProgress()

        // subscribeOn puts the network work on the io scheduler. observeOn moves doOnNext to the
        // main thread, where the fragment changes must happen.
        navigatorClient
            .fetchNextScreen(isPreOrder)
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                when (screen) {
                    is ReserveDetailScreen -> {
                        // A fresh detail screen replaces the whole flow, so everything on the back
                        // stack is dropped first.
                        popAllFragments()

                        // The reservation number is carried over from the previous view model,
                        // which must already exist, or this throws. It is read before that view
                        // model is replaced.
                        val reserveNumber = reserveDetailViewModel!!.reserveNumber
                        reserveDetailViewModel = ReserveDetailViewModel(screen, reserveNumber)

                        val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.lastLoginCredentialType)

                        forwardFragment(
                            fragment
                        )
                    }
                    is ReserveTempHoldingScreen -> {
                        // Any temp-holding fragment already on the back stack is removed first, so
                        // only one copy of it stays stacked.
                        popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)
                        showTempHolding(screen)
                    }
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    private fun reloadOrBackToNewReserve() {
        // A normal screen reloads the reservation detail in place; any other screen goes back to a
        // new reservation instead.
        if (isNormalScreen()) {
            loadReserveDetail()
        } else {
            onBackToNewReserve()
        }
    }

    // The equipment type is used only by seat selection and the conflict screen. It defaults to
    // SELECT_UNSPECIFIED when the caller has no choice to pass.
    private fun showNextScreen(screen: Screen, type: SelectEquipmentType = SelectEquipmentType.SELECT_UNSPECIFIED) {
        when (screen) {
            is ReserveConfirmScreen -> showReserveConfirm(screen)
            is ReserveTempHoldingScreen -> showTempHolding(screen)
            is SeatSelectScreen -> showSeatSelect(screen, type)
            is SeatNoVacantScreen -> showSeatNoVacant(screen)
            is NonReservedSeatConfirmScreen -> showNonReservedSeatConfirm(screen)
            is ReserveConflictScreen -> showReserveConflict(screen, ReserveConflictViewModel.NextType.ProductSelect, type)
            is TrainNumberSearchScreen -> openTrainSearch()
            else -> throw UnknownScreenFlowException()
        }
    }

    // Returns to the product selection; coming back from seat-no-vacant, confirm or
    // security code input rebuilds the product selection instead of popping the back stack.
    private fun backToProductSelect(screen: ProductSelectScreen) {
        // Only these three fragments get a rebuilt product selection, because they record which
        // screen the user came back from. Any other fragment just unwinds the back stack.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment !is SeatNoVacantFragment && fragment !is ReserveConfirmFragment
            && fragment !is CreditCardSecurityCodeInputFragment) {
            if (screen.isReselect) {
                popBackStack(ProductSelectFragment::class.java.simpleName)
                return
            }
            // With no train list on the back stack there is nothing to pop back to, so the whole
            // stack is cleared instead.
            if (supportFragmentManager.findFragmentByTag(TrainListFragment::class.java.simpleName) == null) {
                popAllFragments()
                return
            }
            popBackStack(ProductSelectFragment::class.java.simpleName)
            return
        }
        // For a return leg only isDelayReturn counts; otherwise the leg is delayed if either
        // isDelay or the screen says so.
        val isDelayed = if (currentFlow.isReturn) isDelayReturn else isDelay || screen.isDelayed
        // The cast is safe here: the check above lets only the three listed fragment types reach
        // this point.
        val returnBeforeScreen = when (fragment as BaseFragment) {
            is SeatNoVacantFragment -> ReserveReturnBeforeScreen.SeatNoVacant
            is ReserveConfirmFragment -> ReserveReturnBeforeScreen.ReserveConfirm
            is CreditCardSecurityCodeInputFragment -> ReserveReturnBeforeScreen.CreditCardSecurityCodeInput
            else -> ReserveReturnBeforeScreen.Normal
        }
        val viewModel = ProductSelectViewModel(screen, buildSearchParams(), returnBeforeScreen, isDelayed, currentFlow)
        forwardFragment(ProductSelectFragment.newInstance(viewModel, greenProgram, userAccountManager.lastLoginCredentialType))
    }

    private fun showLocalizedMessage(localizeMessage: LocalizeMessage) {
        showMessage(localizeMessage.toLocalizedString())
    }

    private var equipmentCode: EquipmentCode? = null

    private fun loadReserveDetail() {

        showProgress()

        navigatorClient
            .fetchMenu()
            .flatMap {
                navigatorClient.fetchReserveDetail(reserveDetailViewModel!!.reserveNumber)
            }
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->

                popAllFragments()

                // The number is taken from the current view model before it is overwritten on the
                // next line.
                val reserveNumber = reserveDetailViewModel!!.reserveNumber
                reserveDetailViewModel = ReserveDetailViewModel(screen, reserveNumber)

                val fragment = ReserveDetailFragment.newInstance(reserveDetailViewModel!!, userAccountManager.lastLoginCredentialType)

                forwardFragment(
                    fragment
                )

            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }


    private fun showNonReservedSeatConfirm(screen: NonReservedSeatConfirmScreen) {
        val viewModel = NonReservedSeatConfirmViewModel(screen=screen)
        addFragmentWithBackStack(
            fragment = NonReservedSeatConfirmFragment.newInstance(viewModel),
            addToBackStack = true)
    }

    private fun checkItineraryChangeable(showDialog: Boolean) {
        showProgress()

        navigatorClient
            .fetchItineraryChangeable()
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissProgress()
                // The changeability request runs either way; showDialog only decides whether the
                // "cannot be changed" message appears once it succeeds.
                if (showDialog) {
                    showMessage(
                        getString(R.string.itinerary_cannot_be_changed_message)
                    )
                }
            }, errorHandler)
    }

    private fun hideProgressAfterTrainList(trainList: TrainListScreen) {
        dismissProgress()
    }

    private fun showCalendarPermissionDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.not_allow_calendar_permission)
            .setPositiveButton(R.string.close, null)
            .show()
    }

    // These two delay flags survive recreation. The return leg has its own flag so a delay on one
    // leg does not mark the other.
    @State
    var isDelay: Boolean = false

    @State
    var isDelayReturn: Boolean = false

    private fun backToHome(type: HomeBackType) {

        // The language is read once, up front, so the home screen is requested in the language
        // active when the user left. A change during the chain has no effect.
        val lang = LocalizeLanguageManager.getCurrentLanguage()

        // Cached menu, list and search view models and the error type are cleared before the
        // reload. A failed reload therefore leaves them null rather than stale.
        menuViewModel = null
        reserveListViewModel = null

        trainTimeSearchViewModel = null
        trainNumberSearchViewModel = null
        trainNonReservedSeatSearchViewModel = null

        extraErrorType = null

        showProgress()

        navigatorClient
            .fetchMenu()
            .doOnNext { menuViewModel = MenuViewModel(it) }
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMap {
                navigatorClient.fetchReserveList()
            }
            .doOnNext {
                reserveListViewModel = ReserveListViewModel(it)
            }
            .flatMap {
                // The menu is fetched again after the reservation list, before asking to go back
                // to home.
                navigatorClient.fetchMenu()
            }
            .flatMap {
                navigatorClient.fetchBackToHome()
                    .map { type }
                    .flatMap { homeBackType -> navigatorClient.fetchHomeScreen(homeBackType, lang) }
            }
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

                forwardHomeBackType(type)
            }
            .subscribe({

                dismissProgress()

            }, {

                // On failure the pending consumer is dropped before the error is handled, so it
                // cannot run later.
                pendingConsumer = null

                handleThrowable(it)
            })
    }

    private fun refreshBackStackState() {

        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        // The up arrow is shown only while the seat selection is on top.
        supportActionBar?.setDisplayHomeAsUpEnabled(fragment is SeatSelectFragment)
        (fragment as? DetectPopBackStackFragment)?.onPopBackStack()
    }


    fun showPreOrderInformation(localizeMessage: LocalizeMessage, isListener: Boolean, isOnline: Boolean) {
        val preOrderInformationFragment = PreOrderInformationFragment.newInstance(localizeMessage, isOnline)
        // As a listener, the pre-order notice is stacked so back returns to the caller. Otherwise
        // it replaces the container contents through replaceFragment.
        if (isListener) {
            addFragmentWithBackStack(fragment = preOrderInformationFragment, addToBackStack = true)
        } else {
            replaceFragment(R.id.container, preOrderInformationFragment, false)
        }
    }

    private fun loadTempHolding() {

        showProgress()

        navigatorClient
            .fetchTempHolding()
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                popBackStackInclusive(ReserveTempHoldingFragment::class.java.simpleName)

                // The new temp-holding screen is shown only after the old one is popped, so the
                // back stack keeps a single instance.
                showTempHolding(screen)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

}
