/*
 * Hosts a BusyCounterFragment in R.id.container, first built from the BusyCounterViewModel that
 * createIntent puts in the extras, and reacts to the fragment's listener callbacks. Both continue
 * callbacks show progress and run skipBusyCounterToMenu, which asks navigatorClient for screens. A
 * busy-counter screen updates or replaces the fragment; any other screen is sent home through
 * redirectAfterError. A login request shows a modal OK/cancel dialog: OK restarts at
 * LoginActivity, while cancel or dismissal refreshes the fragment.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import javax.inject.Inject
import jp.co.jalrelin.exreserve.databinding.ActivityBusyCounterBinding
import jp.co.jalrelin.exreserve.fragment.BusyCounterFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen
import jp.co.jalrelin.exreserve.viewmodel.busycounter.BusyCounterViewModel

open class BusyCounterActivity : BaseRegisterActivity(), BusyCounterFragment.BusyCounterListener, ActionBarEditable {

    companion object {
        private var loginDialogMessageRes: Int = R.string.busy_counter_login_dialog_message

        /**
         * The extra key is the view model's class simple name, and onCreate reads it with that
         * same key, so the two must stay in step.
         */
        fun createIntent(context: Context, viewModel: BusyCounterViewModel): Intent {
            return Intent(context, BusyCounterActivity::class.java).apply {
                putExtra(
                    /* name = */ BusyCounterViewModel::class.java.simpleName,
                    /* value = */ viewModel
                )
            }
        }
    }

    /**
     * One routing outcome per screen emitted in skipBusyCounterToMenu.
     */
    internal sealed class BusyCounterDestination : Serializable {
        internal data class ContinueBusyCounter(
            val viewModel: BusyCounterViewModel
        ) : BusyCounterDestination()

        internal object ToHomeScreen : BusyCounterDestination()
    }

    private lateinit var binding: ActivityBusyCounterBinding

    @Inject override lateinit var actionBarManager: ActionBarManager

    /**
     * Does nothing unless the container currently holds a BusyCounterFragment.
     */
    private fun refreshFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is BusyCounterFragment) {
            fragment.refresh()
        }
    }

    /**
     * Because cancelable is false, the user must choose. OK leaves for login and cancel refreshes
     * the fragment.
     */
    private fun showLoginDialog() {
        showOkCancelMessage(
            message = getString(loginDialogMessageRes),
            positiveListener = ::navigateToLogin,
            negativeListener = ::refreshFragment,
            cancelable = false
        )
    }

    /**
     * Callers show progress before calling this, and dismissProgress is passed with getErrorHandler()
     * at the end of the chain. withLogin goes straight to observeScreens.
     */
    private fun skipBusyCounterToMenu(withLogin: Boolean) {
        // groupBy splits the screens by the true/false result of the type check, and flatMap
        // merges both groups back into one stream. Work runs on io and results arrive on the main
        // thread, because doOnNext touches fragments. Progress is dismissed after each delivered
        // destination, errors go to errorHandler, and bindToLifecycle ties the subscription to
        // this activity's lifecycle.
        navigatorClient.observeScreens(withLogin)
            .groupBy { it is BusyCounterScreen }
            .flatMap { group ->
                // Busy counter screens stay here; any other screen leads back home
                if (group.key == true) {
                    // The cast holds because this group only gets screens for which the
                    // BusyCounterScreen check was true.
                    group.map { screen -> BusyCounterViewModel(screen as BusyCounterScreen) }
                        .map { viewModel -> BusyCounterDestination.ContinueBusyCounter(viewModel) }
                } else {
                    // Each other screen is handed to createHomeViewModel, and the result is replaced by
                    // ToHomeScreen.
                    group
                        .flatMap { screen -> createHomeViewModel(screen) }
                        .map { BusyCounterDestination.ToHomeScreen }
                }
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The sealed class has exactly these two cases, so this when covers every
                // destination.
                when (it) {
                    BusyCounterDestination.ToHomeScreen -> {
                        redirectAfterError(ExtraErrorType.NONE)
                    }
                    is BusyCounterDestination.ContinueBusyCounter -> {
                        displayViewModel(it.viewModel)
                    }
                }
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun addBusyCounterFragment(viewModel: BusyCounterViewModel) {
        replaceFragment(R.id.container, BusyCounterFragment.newInstance(viewModel), false)
    }

    /**
     * The NEW_TASK and CLEAR_TOP flags, together with finish, stop this activity from staying on
     * the back stack under the login screen.
     */
    private fun navigateToLogin() {
        val intent = LoginActivity.createIntent(this)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Reuses an existing fragment by swapping its view model and refreshing it. A new fragment is
     * added only when the container holds none.
     */
    private fun displayViewModel(viewModel: BusyCounterViewModel) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is BusyCounterFragment) {
            fragment.updateViewModel(viewModel)
            fragment.refresh()
            return
        }
        addBusyCounterFragment(viewModel)
    }

    /**
     * Back presses are swallowed here, so nothing happens.
     */
    override fun handleBackPress() {}

    override fun onContinueWithoutLogin() {
        showProgress()
        skipBusyCounterToMenu(false)
    }

    override fun onContinueWithLogin() {
        showProgress()
        skipBusyCounterToMenu(true)
    }

    override fun onLoginDialogRequested() {
        showLoginDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any injected member, such as actionBarManager, is used.
        appComponent.injectBusyCounterActivity(this)
        binding = ActivityBusyCounterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyNavigationBarStyle(binding.root, binding.mainToolbar)
        setupToolbar(binding.mainToolbar)
        credentialType = userAccountManager.credentialType

        val extras = intent.extras
        // Without extras there is nothing to show, so the activity closes. With extras but no
        // BusyCounterViewModel payload, it stays open with an empty container.
        if (extras == null) {
            finish()
            return
        }

        val payload = extras.getSerializable(BusyCounterViewModel::class.java.simpleName)
        if (payload is BusyCounterViewModel) {
            addBusyCounterFragment(payload)
        }
    }

    /**
     * Back press counts as supported only while the navigator has a current screen.
     */
    override fun supportsBackPress() = navigatorClient.currentScreen != null

    /**
     * Both the positive and negative dismissal lead to the same refresh.
     */
    override fun onDismissed(isSelectedPositive: Boolean) {
        refreshFragment()
    }
}
