/*
 * Hosts the three vacant-seat search forms in one fragment and turns each submitted search into
 * the next reservation screen. The fragment reports a submit through the listener methods, and
 * each one calls one of three search methods. Each search method sets searchParameter, shows
 * progress, runs a NavigatorClient call on the IO scheduler and inspects the resulting screen on
 * the main thread. Depending on the screen type it starts ReserveActivity with the view model,
 * searchParameter, currentFlow and the green program extra, or it raises NoTrainsException, which
 * searchErrorConsumer shows as a dialog. Navigator errors go through onNavigatorError, which may
 * fetch an error screen and route to the dashboard or to ErrorActivity.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.evernote.android.state.State

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityHomeBinding
import jp.co.jalrelin.exreserve.exception.NoTrainsException
import jp.co.jalrelin.exreserve.exception.UnknownScreenFlowException
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SearchParams
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.parameter.BaseSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNonReservedSeatSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainNumberSearchParameter
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveReturnBeforeScreen
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen
import jp.co.jalrelin.exreserve.screen.reserve.ProductSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConflictScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ProductSelectViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConfirmViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveConflictViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainListViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNonReservedSeatSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainNumberSearchViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

import kotlin.jvm.internal.Ref

/**
 * 空席照会の入力フォーム・結果を表示する画面
 *
 * 空席照会には 指定席（時間）、指定席（列車番号）、および、自由席空席照会、の3つがある。
 * この3つに一貫したUIと画面遷移を提供する。
 */
class SearchActivity : BaseActivity(), TrainSearchFragment.OnTrainSearchListener, ActionBarEditable {

    /**
     * Set by appComponent.injectSearchActivity in onCreate; reading any of these three lateinit
     * fields before that throws.
     */
    @Inject
    override lateinit var actionBarManager: ActionBarManager

    @Inject
    lateinit var navigatorClient: NavigatorClient
    @Inject
    lateinit var userAccountManager: UserAccountManager

    /**
     * Index of the custom search preset from the launch intent; -1 marks it as absent, so a
     * missing extra yields null and TrainSearchFragment gets no index.
     */
    private val customSearchIndex: Int? by lazy {
        val index = intent.getIntExtra("arg_custom_search_index", -1)
        if (index == -1) null else index
    }
    /**
     * createIntent always puts this extra; if it were absent, the non-null cast would fail on
     * first use, which happens only when a ReserveActivity intent is built.
     */
    private val greenProgramExtra: GreenProgram by lazy {
        intent.getSerializableExtra("BUNDLE_GREEN_PROGRAM") as GreenProgram
    }

    /**
     * Shared error handler for all three searches, and it always hides progress first. A
     * NoTrainsException carries the zero-result guide and is shown as a dialog, or shows nothing
     * when its message is null; any other error, including UnknownScreenFlowException, goes to
     * handleThrowable.
     */
    private val searchErrorConsumer = Consumer<Throwable> {
        dismissProgress()
        if (it is NoTrainsException) {
            it.localizeMessage?.let { message -> showLocalizeMessage(message) }
        } else {
            handleThrowable(it)
        }
    }

    private lateinit var binding: ActivityHomeBinding

    /**
     * Supplies custom-search availability and is needed to open CustomSearchActivity; when null,
     * custom search is reported unavailable and the tab does nothing.
     */
    @State
    var menuViewModel: MenuViewModel? = null

    /**
     * The parameter of the latest search, replaced at the start of each search; the start helpers
     * cast it to the type of the search that set it, so those casts hold only while that search is
     * the latest one.
     */
    @State
    var searchParameter: BaseSearchParameter? = null

    /**
     * Given by the launch intent on a fresh start; it also supplies the time-search parameter that
     * a number search is converted into with withTrainNumber.
     */
    @State
    lateinit var trainTimeSearchViewModel: TrainTimeSearchViewModel

    /**
     * Also supplies the remarks passed to ErrorActivity when an error has a link URL.
     */
    @State
    lateinit var trainNumberSearchViewModel: TrainNumberSearchViewModel

    @State
    lateinit var trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel

    /**
     * Passed into every ReserveActivity intent; setRoundTrip writes its ticket type just before
     * each hand-off, so the next screen sees the trip kind of the search that produced it.
     */
    @State
    var currentFlow: ReserveFlowState = ReserveFlowState()

    // --------------- activity --------------- //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the fragment is created, because showSearchFragment reads
        // userAccountManager.
        appComponent.injectSearchActivity(this)
        binding = ActivityHomeBinding.inflate(layoutInflater)

        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)

        // Extras are read and the fragment is added only on a fresh start; on recreation the
        // fragment manager restores its own fragments.
        if (savedInstanceState == null) {
            // createIntent always puts all four view models, so the !! and the casts hold for
            // intents it builds.
            intent.extras!!.also {
                trainTimeSearchViewModel =
                    it.getSerializable(TrainTimeSearchViewModel::class.java.simpleName) as TrainTimeSearchViewModel
                trainNumberSearchViewModel =
                    it.getSerializable(TrainNumberSearchViewModel::class.java.simpleName) as TrainNumberSearchViewModel
                trainNonReservedSeatSearchViewModel =
                    it.getSerializable(TrainNonReservedSeatSearchViewModel::class.java.simpleName) as TrainNonReservedSeatSearchViewModel
                menuViewModel = it.getSerializable(MenuViewModel::class.java.simpleName) as MenuViewModel
                // The parameter is optional because createIntent omits it when null; a value of
                // another type is treated as none.
                if (it.containsKey(BaseSearchParameter::class.java.simpleName)) {
                    val parameter = it.getSerializable(BaseSearchParameter::class.java.simpleName)
                    searchParameter = if (parameter is BaseSearchParameter) parameter else null
                }
            }

            showSearchFragment(customSearchIndex)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar up arrow behaves like the system back button.
        android.R.id.home -> {
            onBackPressedDispatcher.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the one openCustomSearch uses. Result -10 reopens the form on the
        // returned preset index, falling back to 0 if that extra is missing, and -20 reopens it
        // without an index.
        when (requestCode) {
            0 -> when (resultCode) {
                -10 -> if (data != null) {
                    val index = data.getIntExtra("arg_custom_search_index", 0)
                    showSearchFragment(index)
                }
                -20 -> {
                    showSearchFragment(null)
                }
            }
        }
    }

    // --------------- implementation --------------- //

    override fun onCaptionChanged(caption: Caption) {
        // A valid caption shows the info icon in the toolbar, and tapping it opens DetailActivity
        // for that caption; an invalid caption clears the icon so no stale listener stays
        // attached.
        if (caption.isValid) {
            with(binding) {
                toolbarRightImage.apply {
                    setImageResource(R.drawable.icon_resize_menu_info)
                    isVisible = true
                    setOnClickListener {
                        openDetail(caption)
                    }
                }
            }
        } else {
            hideEquipmentImage()
        }
    }

    override fun onTimeSearchResult(param: TrainTimeSearchParameter) {
        searchByTime(param)
    }

    override fun onNumberSearchResult(param: TrainNumberSearchParameter) {
        searchByTrainNumber(param)
    }

    override fun onNonReservedSearchResult(param: TrainNonReservedSeatSearchParameter) {
        searchNonReservedSeat(param)
    }

    override fun onCustomTabSelected() {
        openCustomSearch()
    }

    // --------------- helper --------------- //

    override fun hideEquipmentImage() {
        with(binding) {
            toolbarRightImage.apply {
                // Clears the image and the listener as well as hiding the view, so a later caption
                // starts from an empty toolbar slot.
                setImageResource(0)
                setOnClickListener(null)
                isVisible = false
            }
        }
    }

    /**
     * Builds a new TrainSearchFragment from the current field values and replaces the container's
     * fragment; it serves both the first display and each return from custom search.
     */
    private fun showSearchFragment(index: Int?) {
        val timeModel = trainTimeSearchViewModel
        val numberModel = trainNumberSearchViewModel
        val nonReservedModel = trainNonReservedSeatSearchViewModel
        val param = searchParameter
        // A missing menu view model counts as custom search being unavailable.
        val customSearchAvailable = menuViewModel?.isCustomSearchAvailable ?: false
        replaceContainerFragment(
            TrainSearchFragment.newInstanceWithParameter(
                timeModel,
                numberModel,
                nonReservedModel,
                param,
                index,
                customSearchAvailable,
                userAccountManager.credentialType
            )
        )
    }

    /**
     * Time search: if the navigator shows a pre-order advance screen, TimeSearchFlatMap steps past
     * it and saves its message in preOrderMessage; the screen after it decides whether the
     * pre-order message flow or the train list opens.
     */
    private fun searchByTime(parameter: TrainTimeSearchParameter) {
        searchParameter = parameter

        val preOrderMessage = Ref.ObjectRef<LocalizeMessage?>()
        // Express-charge-only searches are refused for SMART_EX credentials before any request is
        // made or progress is shown; searchParameter has still been updated.
        if (parameter.isExpressChargeOnly && userAccountManager.credentialType == CredentialType.SMART_EX) {
            val message = getString(R.string.search_express_charge_only_message)
            showAlertDialog(message)
            return
        }

        showProgress()
        // Screens are split by whether they are pre-order advance screens, and only that group is
        // replaced by the result of backFromPreOrderAdvanceInformation. The work is subscribed on
        // the IO scheduler, while doOnNext runs on the main thread, so it can start activities.
        navigatorClient
            .searchByTrainTime(parameter)
            .groupBy { screen -> screen is PreOrderAdvanceInformationScreen }
            .flatMap(TimeSearchFlatMap(preOrderMessage, this))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen -> val trainListScreen = screen as? TrainListScreen
                // An exception thrown inside doOnNext becomes onError, so an empty result reaches
                // searchErrorConsumer and shows the zero-search guide instead of an empty list.
                if (trainListScreen != null && trainListScreen.isResultsEmpty) {
                    val message = trainListScreen.zeroSearchGuide
                    throw NoTrainsException(message)
                }

                // Set before any hand-off because currentFlow goes into the intent.
                setRoundTrip(parameter.isRoundTrip)
                // A non-null element means a pre-order screen was passed earlier in this stream,
                // so the message flow opens instead of the train list.
                if (preOrderMessage.element != null) {
                    startReserveTimeMessageActivity(preOrderMessage.element!!)
                    return@doOnNext
                }

                val searchParams = SearchParams(parameter)
                // This path expects a TrainListScreen; any other screen fails at the !! and is
                // handled by searchErrorConsumer.
                val viewModel = TrainListViewModel(trainListScreen!!, searchParams, false, currentFlow = currentFlow)
                startTrainListActivity(viewModel)
            }
            .subscribe(
                { dismissProgress() },
                searchErrorConsumer
            )
    }

    /**
     * Number search: leads to a product selection or reserve conflict screen rather than a train
     * list, and NumberSearchFlatMap handles pre-order advance screens the same way as in the time
     * search.
     */
    private fun searchByTrainNumber(parameter: TrainNumberSearchParameter) {
        searchParameter = parameter

        val preOrderMessage = Ref.ObjectRef<LocalizeMessage?>()
        showProgress()
        navigatorClient
            .trainListScreen(parameter)
            .groupBy { screen -> screen is PreOrderAdvanceInformationScreen }
            .flatMap(NumberSearchFlatMap(preOrderMessage, this))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                if (screen is TrainListScreen) {
                    // Same empty-result rule as the time search; a TrainListScreen that has
                    // results then matches no branch below and ends as UnknownScreenFlowException.
                    if (screen.isResultsEmpty) {
                        throw NoTrainsException(screen.zeroSearchGuide)
                    }
                }

                when (screen) {
                    is ReserveConflictScreen -> {
                        setRoundTrip(parameter.isRoundTrip)
                        // A conflict with an existing reservation continues to product selection
                        // once resolved; no time is known here, so null is passed.
                        val viewModel = ReserveConflictViewModel(
                            screen,
                            ReserveConflictViewModel.NextType.ProductSelect,
                            SelectEquipmentType.SELECT_UNSPECIFIED
                        )
                        startReserveConflictActivity(viewModel, null)
                        return@doOnNext
                    }
                    is ProductSelectScreen -> {
                        setRoundTrip(parameter.isRoundTrip)

                        // Product selection is driven by a time-search parameter, so the form's
                        // time parameter is combined with the train number just searched. The cast
                        // holds because searchParameter was set to this number parameter at the
                        // start.
                        val timeSearchParameter =
                            trainTimeSearchViewModel.getSearchParameter().withTrainNumber(searchParameter as TrainNumberSearchParameter)
                        // A pre-order message seen earlier opens the message flow with the derived
                        // time parameter instead of product selection.
                        if (preOrderMessage.element != null) {
                            startReserveMessageActivity(preOrderMessage.element!!, timeSearchParameter)
                            return@doOnNext
                        }
                        val searchParams = SearchParams(parameter)
                        // isDelay follows the screen's sameDayTrip flag.
                        val viewModel = ProductSelectViewModel(
                            screen,
                            searchParams,
                            returnBeforeScreen = ReserveReturnBeforeScreen.Normal, isDelay = screen.sameDayTrip,
                            currentFlow = currentFlow
                        )
                        startProductSelectActivity(viewModel, screen.trains, timeSearchParameter)
                    }
                    else -> throw UnknownScreenFlowException()
                }
            }
            .subscribe(
                { dismissProgress() },
                searchErrorConsumer
            )
    }

    /**
     * Non-reserved search: a pre-order advance search is refused with a dialog before
     * searchParameter is touched, so the previous parameter stays.
     */
    private fun searchNonReservedSeat(parameter: TrainNonReservedSeatSearchParameter) {
        if (parameter.isPreOrderAdvance) {
            val message: String = getString(R.string.pre_order_advance_non_reserved_seat)
            showAlertDialog(message)
            return
        }
        searchParameter = parameter

        showProgress()

        val time = Ref.ObjectRef<Time?>()
        // This call is not grouped, so no pre-order message is collected here.
        navigatorClient
            .getNonReservedSeatTrainList(parameter)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { screen ->
                if (screen is TrainListScreen) {
                    // Same empty-result rule as the other searches.
                    if (screen.isResultsEmpty) {
                        throw NoTrainsException(screen.zeroSearchGuide)
                    }
                }

                // A conflict screen continues to non-reserved product selection, and a confirm
                // screen opens confirmation with the seat condition from the form. Any other
                // non-empty screen starts nothing, and progress is just dismissed on completion.
                if (screen is ReserveConflictScreen) {
                    setRoundTrip(parameter.isRoundTrip)
                    val viewModel = ReserveConflictViewModel(
                        screen,
                        ReserveConflictViewModel.NextType.ProductSelectForNonReservedSeat,
                        SelectEquipmentType.SELECT_UNSPECIFIED
                    )
                    startReserveConflictActivity(viewModel, time.element)
                    return@doOnNext
                }

                if (screen is ReserveConfirmScreen) {
                    setRoundTrip(parameter.isRoundTrip)
                    val viewModel = ReserveConfirmViewModel(
                        this,
                        screen,
                        time.element,
                        nonReservedSeatCondition = parameter.nonReservedSeatCondition
                    )
                    startReserveConfirmActivity(viewModel)
                }
            }
            .subscribe(
                { dismissProgress() },
                searchErrorConsumer
            )
    }

    /**
     * Back handling applies only while the navigator has a current screen.
     */
    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null

    /**
     * A network error only shows a dialog; every other error first asks the navigator for its
     * error screen and is then routed by the error's flags.
     */
    override fun onNavigatorError(e: NavigatorError) {
        if (e.type === NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val message = getString(R.string.error_network)
            showAlertDialog(message)
            return
        }

        navigatorClient
            .errorScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { screen ->
                    dismissProgress()
                    // Shadows the field. It is non-null only when the error screen is the menu,
                    // and the three dashboard branches below depend on that through !!.
                    val menuViewModel = if (screen is MenuScreen) MenuViewModel(screen) else null
                    // The checks run in order, so an error that is both card-expired and at the
                    // reservation limit is reported as CREDIT_CARD_EXPIRED.
                    when {
                        e.isCreditCardExpired -> startDashboard(
                            menuViewModel!!,
                            ExtraErrorType.CREDIT_CARD_EXPIRED
                        )
                        e.isReservationLimit -> startDashboard(
                            menuViewModel!!,
                            ExtraErrorType.RESERVATION_LIMIT
                        )
                        e.isWarning -> startDashboard(menuViewModel!!, ExtraErrorType.NONE)
                        else -> {
                            // For the remaining errors, alerts are shown in place and everything
                            // else opens ErrorActivity.
                            if (e.type === NavigatorErrorType.ALERT_ERROR) {
                                showErrorMessage(
                                    userAccountManager.credentialType,
                                    e
                                )
                            } else {
                                startErrorActivity(e)
                            }
                        }
                    }
                },
                Consumer { throwable ->
                    dismissProgress()
                    throwable.printStackTrace()
                    // If the error screen cannot be loaded, a system error screen is shown
                    // instead.
                    startErrorActivity(NavigatorError.createSystemError(null))
                }
            )
    }

    private fun showLocalizeMessage(message: LocalizeMessage) {
        showAlertDialog(message.toLocalizedString())
    }

    private fun openCustomSearch() {
        // Without a menu view model the tab does nothing; the request code 0 is matched in
        // onActivityResult.
        val viewModel = menuViewModel ?: return
        startActivityForResult(
            CustomSearchActivity.newIntent(this, null, false, viewModel),
            0
        )
    }

    private fun startErrorActivity(e: NavigatorError) {
        // Errors with a link URL also carry the number-search remarks into ErrorActivity.
        if (e.hasLinkUrl()) {
            val intent: Intent = ErrorActivity.createIntentWithLinkUrl(
                this,
                userAccountManager.credentialType,
                e,
                trainNumberSearchViewModel.getRemarks()
            )
            startActivity(intent)
        } else {
            val intent =
                ErrorActivity.createIntentWithNavigatorError(this, userAccountManager.credentialType, e)
            startActivity(intent)
        }
    }

    /**
     * Example: a round-trip search sets ROUND_TRIP_FORWARD and any other search sets ONEWAY,
     * overwriting whatever an earlier search left in currentFlow.
     */
    private fun setRoundTrip(isRoundTrip: Boolean) {
        currentFlow.ticketType =
            if (isRoundTrip) ReserveTicketType.ROUND_TRIP_FORWARD
            else ReserveTicketType.ONEWAY
    }

    private fun startDashboard(model: MenuViewModel, extraError: ExtraErrorType) {
        val intent = DashBoardActivity.createIntent(this, model, null, extraError)
        // With CLEAR_TOP and SINGLE_TOP, an existing dashboard in the task is brought to the front
        // and the activities above it are removed; this activity then finishes as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    private fun replaceContainerFragment(fragment: Fragment) {
        replaceFragment(R.id.container, fragment, false)
    }

    private fun openDetail(caption: Caption) {
        startActivity(DetailActivity.createIntent(this, caption))
    }

    /**
     * Both the number search and the non-reserved search reach here, so searchParameter is
     * passed as the search parameter it is.
     */
    private fun startReserveConflictActivity(viewModel: ReserveConflictViewModel, time: Time?) {
        // The !! holds because both callers reach here only after their search method has set
        // searchParameter.
        startActivity(
            ReserveActivity.createReserveConflictIntent(
                this,
                viewModel,
                time,
                searchParameter!!,
                currentFlow,
                greenProgramExtra
            )
        )
    }

    private fun startReserveConfirmActivity(viewModel: ReserveConfirmViewModel) {
        // Called only from the non-reserved search, which set searchParameter to this type.
        startActivity(
            ReserveActivity.createReserveConfirmIntent(
                this,
                viewModel,
                searchParameter as TrainNonReservedSeatSearchParameter,
                currentFlow,
                greenProgramExtra
            )
        )
    }

    /**
     * The parameter named searchParameter shadows the field and holds the derived time parameter,
     * not the number parameter stored in the field.
     */
    private fun startProductSelectActivity(
        viewModel: ProductSelectViewModel,
        trainList: List<Train>,
        searchParameter: TrainTimeSearchParameter
    ) {
        val intent = ReserveActivity.createProductSelectIntent(this, viewModel, trainList, searchParameter, currentFlow, greenProgramExtra)
        startActivity(intent)
    }

    private fun startTrainListActivity(viewModel: TrainListViewModel) {
        // Called only from the time search, so the cast matches the field set there.
        startActivity(
            ReserveActivity.createTrainListIntent(
                this,
                viewModel,
                searchParameter as TrainTimeSearchParameter,
                currentFlow,
                greenProgramExtra
            )
        )
    }

    private fun startReserveTimeMessageActivity(message: LocalizeMessage) {
        // Reached only from the time search; the number search uses startReserveMessageActivity
        // with its derived parameter instead.
        startActivity(ReserveActivity.createPreOrderIntent(this, message, searchParameter as TrainTimeSearchParameter, currentFlow, greenProgramExtra))
    }

    private fun startReserveMessageActivity(message: LocalizeMessage, searchParameter: TrainTimeSearchParameter) {
        startActivity(ReserveActivity.createPreOrderIntent(this, message, searchParameter, currentFlow, greenProgramExtra))
    }

    companion object {

        /**
         * Builds the launch intent. Extras are keyed by class simple names, which onCreate reads
         * back with the same keys, plus the two string keys read by the lazy fields.
         */
        fun createIntent(
            context: Context,
            trainTimeSearchViewModel: TrainTimeSearchViewModel,
            trainNumberSearchViewModel: TrainNumberSearchViewModel,
            trainNonReservedSeatSearchViewModel: TrainNonReservedSeatSearchViewModel,
            searchParameter: BaseSearchParameter?,
            greenProgram: GreenProgram,
            index: Int?,
            menuViewModel: MenuViewModel
        ): Intent {
            return Intent(context, SearchActivity::class.java).apply {
                putExtra(TrainTimeSearchViewModel::class.java.simpleName, trainTimeSearchViewModel)
                putExtra(TrainNumberSearchViewModel::class.java.simpleName, trainNumberSearchViewModel)
                putExtra(TrainNonReservedSeatSearchViewModel::class.java.simpleName, trainNonReservedSeatSearchViewModel)
                // Omitted when null, which is why onCreate checks containsKey.
                searchParameter?.also {
                    putExtra(BaseSearchParameter::class.java.simpleName, it)
                }
                putExtra("BUNDLE_GREEN_PROGRAM", greenProgram)
                // A null index is stored as a null extra, which getIntExtra reads back as -1 and
                // customSearchIndex turns into null.
                putExtra("arg_custom_search_index", index)
                putExtra(MenuViewModel::class.java.simpleName, menuViewModel)
            }
        }

    }

}
