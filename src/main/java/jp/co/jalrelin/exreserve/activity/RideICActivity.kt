/*
 * Shows one of two IC-ride pages, chosen by the type of view model in the launch intent: a
 * guidance fragment or a specification fragment that reports a list of tickets. Both fragments
 * call back into this activity. It shows progress, runs a navigator request on the IO scheduler
 * and handles the result on the main thread. The result ends in a finish, a redrawn specification
 * page, or a navigator step back followed by a finish. Closing from guidance or with back steps
 * navigatorClient back before finishing. A navigator error shows a network alert or opens
 * ErrorActivity.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.fragment.rideic.RideICGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.rideic.RideICSpecifiedFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.rideic.IndividualTicket
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.rideic.RideICSpecifiedScreen
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICGuidanceViewModel
import jp.co.jalrelin.exreserve.viewmodel.rideic.RideICSpecifiedViewModel

/**
 * IC乗車: the guidance, or the card specification of the reservation's tickets, opened from the
 * reservation screens.
 */
class RideICActivity : BaseActivity(),
    RideICGuidanceFragment.OnRideICGuidanceListener,
    RideICSpecifiedFragment.OnRideICSpecifiedListener {

    /**
     * This client is used by supportsBackPress, onRideICSpecified and leaveRideIC. It is set by
     * the injection call in onCreate.
     */
    @Inject
    lateinit var navigatorClient: NavigatorClient

    /**
     * This manager is read only in onNavigatorError, for the credential type passed to
     * ErrorActivity.
     */
    @Inject
    lateinit var userAccountManager: UserAccountManager

    @Inject
    lateinit var actionBarManager: ActionBarManager

    /**
     * The binding is assigned in onCreate before setContentView. As a lateinit property, it has no
     * value before that point.
     */
    private lateinit var binding: ActivityDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens right after super.onCreate and before anything below reads a field, so
        // the injected fields are unset while the superclass's onCreate runs.
        appComponent.injectRideICActivity(this)

        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)

        // On recreation the fragment manager restores the shown fragment.
        if (savedInstanceState == null) {
            // Only the two view model types that createIntent accepts are matched. A missing extra
            // or one of any other type leaves the container empty.
            when (val viewModel = intent.getSerializableExtra(EXTRA_VIEW_MODEL)) {
                is RideICGuidanceViewModel -> replaceFragment(R.id.container, RideICGuidanceFragment.newInstance(viewModel), false)
                is RideICSpecifiedViewModel -> replaceFragment(R.id.container, RideICSpecifiedFragment.newInstance(viewModel), false)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sends the toolbar's home button into the back dispatcher, so up and system back
            // share one path instead of finishing here.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reports back support only while navigatorClient has a current screen, which is the screen
     * that leaveRideIC's back call steps away from.
     */
    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null

    override fun handleBackPress() {
        leaveRideIC()
    }

    override fun onRideICGuidanceClosed() {
        leaveRideIC()
    }

    /**
     * A completed specification ends with the server's message and closes; a special result (2 or
     * 4) shows the returned page again with its warning.
     */
    override fun onRideICSpecified(tickets: List<IndividualTicket>) {
        // Progress is shown before the request. subscribe's onNext dismisses it for each emitted
        // screen, after doOnNext has acted on that screen. Errors go to errorHandler instead.
        showProgress()
        navigatorClient.specifyRideIC(tickets)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { next ->
                if (next is RideICSpecifiedScreen && next.isCompleted()) {
                    // The completed check comes first, so a screen that is both completed and
                    // special counts as completed. A missing caption gives an empty message, and
                    // the lambda passed to the dialog calls finish.
                    showMessageDialog(next.caption.value?.toLocalizedString().orEmpty()) { finish() }
                } else if (next is RideICSpecifiedScreen && next.isSpecialResult()) {
                    // The emitted screen becomes a new view model in a fresh fragment. A screen
                    // that is neither completed nor special leaves the current page as it is.
                    replaceFragment(R.id.container, RideICSpecifiedFragment.newInstance(RideICSpecifiedViewModel(next)), false)
                }
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    private fun leaveRideIC() {
        // In doOnNext, finish runs on each emitted screen before subscribe dismisses the progress.
        showProgress()
        // The navigator steps back first, so the reservation screen finds its own page again.
        navigatorClient.back()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { finish() }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun onNavigatorError(error: NavigatorError) {
        // Progress is dismissed before either branch, so it never stays up behind the alert or the
        // error screen.
        dismissProgress()
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            // For a network error the activity keeps its current page and shows only an alert.
            showAlertDialog(getString(R.string.error_network))
        } else {
            // Every other error type opens ErrorActivity with the account's credential type. This
            // activity is not finished here.
            startActivity(
                ErrorActivity.createIntentWithNavigatorError(this, userAccountManager.credentialType, error)
            )
        }
    }

    companion object {
        /**
         * The extra key is shared by createIntent and onCreate, so both must use the same string.
         */
        private const val EXTRA_VIEW_MODEL = "RideICViewModel"

        /**
         * The typed overloads restrict callers to the two view models that onCreate recognises.
         * Both funnel into the private builder.
         */
        fun createIntent(context: Context, viewModel: RideICGuidanceViewModel): Intent = createIntent(context, viewModel as Serializable)

        fun createIntent(context: Context, viewModel: RideICSpecifiedViewModel): Intent = createIntent(context, viewModel as Serializable)

        /**
         * Casting to Serializable selects Intent.putExtra's Serializable overload, the form that
         * getSerializableExtra reads back in onCreate.
         */
        private fun createIntent(context: Context, viewModel: Serializable): Intent =
            Intent(context, RideICActivity::class.java).putExtra(EXTRA_VIEW_MODEL, viewModel)
    }
}
