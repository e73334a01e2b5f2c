/*
 * Shows the push-notification history list in a fragment and sends the user to the dashboard
 * activity when they leave the screen. The history view model arrives as a serializable intent
 * extra and is kept in a @State field. The fragment is added only on first creation, not after a
 * state restore. Leaving by home, back or a selected reservation runs Rx chains on an io thread
 * that fetch menu and reservation-list screens into menuViewModel and reserveListViewModel.
 * openDashBoardWithModel then passes those to DashBoardActivity and finishes this activity.
 * Navigator errors become network alerts, dashboard redirects with an error type, alert messages,
 * or ErrorActivity.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.evernote.android.state.State
import javax.inject.Inject

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityPushNotificationHistoryListBinding
import jp.co.jalrelin.exreserve.fragment.push_notification.PushNotificationHistoryListFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import jp.co.jalrelin.exreserve.viewmodel.push_notification.PushNotificationHistoryInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

class PushNotificationHistoryListActivity : BaseActivity(), PushNotificationHistoryListFragment.PushNotificationHistoryListListener {
    companion object {
        fun createIntent(
            context: Context,
            viewModel: PushNotificationHistoryInfoViewModel
        ): Intent {
            val intent = Intent(context, PushNotificationHistoryListActivity::class.java)
            // The extra key must match the one read in onCreate, and the view model travels as a
            // Serializable.
            intent.putExtra("push_notification_history_info_view_model", viewModel)
            return intent
        }
    }

    @State
    var menuViewModel: MenuViewModel? = null

    @State
    var reserveListViewModel: ReserveListViewModel? = null

    @State
    var pushNotificationHistoryInfoViewModel: PushNotificationHistoryInfoViewModel? = null

    @Inject lateinit var navigatorClient: NavigatorClient

    @Inject lateinit var userAccountManager: UserAccountManager

    private lateinit var binding: ActivityPushNotificationHistoryListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before navigatorClient or userAccountManager is used, since both are
        // lateinit.
        appComponent.injectPushNotificationHistoryListActivity(this)

        binding = ActivityPushNotificationHistoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)

        // This runs only on first creation: after recreation the fragment manager restores the
        // fragment and the state saver restores the fields, so the fragment is not replaced twice.
        savedInstanceState ?: run {
            intent?.extras?.let {
                // The cast throws if the extra is missing or of another type; when the intent has
                // no extras at all, no fragment is shown.
                pushNotificationHistoryInfoViewModel =
                    it.getSerializable("push_notification_history_info_view_model") as PushNotificationHistoryInfoViewModel
                showHistoryFragment()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button goes to the dashboard instead of just finishing this
            // activity.
            android.R.id.home -> {
                navigateToDashBoard()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back behaves like the up button and rebuilds the dashboard's view models before leaving.
     */
    override fun handleBackPress() {
        navigateToDashBoard()
    }

    override fun onNavigatorError(error: NavigatorError) {
        // Network errors only show an alert; every other type first fetches the error screen and
        // branches on the type only after that call succeeds.
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
        } else {
            navigatorClient.errorScreen()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    when (error.type) {
                        NavigatorErrorType.CREDIT_CARD_EXPIRED -> {
                            openDashBoardWithModel(
                                extraErrorType = ExtraErrorType.CREDIT_CARD_EXPIRED
                            )
                        }

                        NavigatorErrorType.MAXIMUM_RESERVED_COUNT -> {
                            openDashBoardWithModel(
                                extraErrorType = ExtraErrorType.RESERVATION_LIMIT
                            )
                        }

                        NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED -> {
                            // With no arguments the dashboard opens with ExtraErrorType.NONE.
                            openDashBoardWithModel()
                        }

                        NavigatorErrorType.ALERT_ERROR -> {
                            showErrorMessage(
                                userAccountManager.credentialType,
                                error
                            )
                        }

                        else -> {
                            handleError(error)
                        }
                    }
                }, {
                    // If fetching the error screen itself fails, a system error with no detail is
                    // reported instead of the original error.
                    dismissProgress()
                    it.printStackTrace()
                    handleError(
                        NavigatorError
                            .createSystemError(null)
                    )
                })
        }
    }

    private fun navigateToDashBoard() {
        showProgress()

        // The menu screen is handed to createViewModelForDashBoard, and the dashboard is opened
        // once for each item that chain emits.
        navigatorClient.menuScreenObservable()
            .flatMap {
                createViewModelForDashBoard(it)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                openDashBoardWithModel()
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    /**
     * Loads the reservation list and menu screens into the view models that DashBoardActivity needs
     */
    private fun createViewModelForDashBoard(screen: Screen): Observable<Any> {
        // The single screen is grouped by whether it is not a MenuScreen: a non-menu screen (key
        // true) passes through unchanged and loads nothing, while a MenuScreen triggers the
        // reservation list, menu and train search requests in turn. Both view models are stored on
        // the way, so for a MenuScreen the only emission is the train search result, after both
        // fields are set.
        return Observable.just(screen)
            .groupBy { it !is MenuScreen }
            .flatMap<Any> {
                if (it.key == true) {
                    it.hide()
                } else {
                    it.flatMap {
                        // load reservation list
                        navigatorClient.getReservationListScreen()
                    }.doOnNext {
                        reserveListViewModel = ReserveListViewModel(it)
                    }
                        .flatMap {
                            navigatorClient.menuScreenObservable()
                        }
                        .doOnNext {
                            menuViewModel = MenuViewModel(it)
                        }
                        .flatMap {
                            navigatorClient.trainSearchScreen()
                        }
                }
            }
    }

    /**
     * Show PushNotificationHistoryListFragment with given information
     */
    private fun showHistoryFragment() {
        // Nothing is shown if no history view model was set.
        pushNotificationHistoryInfoViewModel?.let {
            PushNotificationHistoryListFragment.newInstance(it)
                .let { pushNotificationHistoryFragment ->
                    replaceFragment(R.id.container, pushNotificationHistoryFragment, false)
                }
        }
    }

    /**
     * Open DashBoard
     */
    private fun openDashBoardWithModel(
        reserve: ReserveDetailViewModel? = null,
        extraErrorType: ExtraErrorType = ExtraErrorType.NONE
    ) {
        // An error before the menu step leaves menuViewModel unset: the menu is fetched first.
        if (menuViewModel == null) {
            showProgress()
            navigatorClient.menuScreenObservable()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dismissProgress()
                    menuViewModel = MenuViewModel(it)
                    // The recursive call now finds menuViewModel set and builds the intent;
                    // reserveListViewModel may still be null and is passed on as it is.
                    openDashBoardWithModel(reserve, extraErrorType)
                }, errorHandler)
            return
        }
        // With a reservation, the detail intent is built and always carries ExtraErrorType.NONE,
        // ignoring extraErrorType; without one, the plain dashboard intent carries extraErrorType.
        val intent = reserve?.let {
            DashBoardActivity.createOpenReservationDetailIntent(
                this,
                menuViewModel!!,
                reserveListViewModel,
                it,
                ExtraErrorType.NONE
            )
        } ?: run {
            DashBoardActivity.createIntent(
                this,
                menuViewModel!!,
                reserveListViewModel,
                extraErrorType
            )
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing dashboard instance in the task and removes
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Opens the error screen for the given error
     */
    private fun handleError(error: NavigatorError) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this,
                userAccountManager.credentialType,
                error
            )
        )
    }

    /**
     * Opens the dashboard's reservation list
     */
    private fun openDashBoardDefault() {
        // menuViewModel must already be set; onReservationSelected sets it before it can reach
        // this call.
        val intent = DashBoardActivity.createOpenReserveListIntent(
            this,
            menuViewModel!!,
            reserveListViewModel,
            ExtraErrorType.NONE
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Loads the selected reservation's details and opens them on the dashboard
     */
    override fun onReservationSelected(reserveNo: Int) {
        showProgress()

        // The menu and reservation list are fetched again on each selection, overwriting any
        // earlier view models.
        navigatorClient.menuScreenObservable()
            .doOnNext {
                menuViewModel = MenuViewModel(it)
            }
            .flatMap {
                navigatorClient.getReservationListScreen()
            }
            .doOnNext {
                reserveListViewModel = ReserveListViewModel(it)
            }
            .filter {
                // Ticket numbers are converted with toInt before comparing. For example, selecting
                // 12 when the tickets are 10 and 11 opens the default reservation list and stops
                // the chain, so the progress is dismissed here. If 12 is present, its detail is
                // loaded.
                if (!reserveListViewModel!!.tickets.any { ticket -> ticket.reserveNo.toInt() == reserveNo }) {
                    openDashBoardDefault()
                    dismissProgress()
                    false
                } else {
                    true
                }
            }
            .flatMap {
                navigatorClient.getReservationDetailScreen(reserveNo)
            }
            .map { ReserveDetailViewModel(it, reserveNo) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The detail view model is passed as reserve, so the reservation-detail intent is
                // used.
                openDashBoardWithModel(reserve = it)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }
}
