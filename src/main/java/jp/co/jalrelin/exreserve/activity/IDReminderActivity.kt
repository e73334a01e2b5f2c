/*
 * Runs the member ID reminder. onCreate reads the CredentialType from the intent and, on first
 * creation, shows the input fragment for it; the fragment reports the entered details through
 * onIdReminderRequested. That method runs the version check for the matching service, points the
 * navigator manager at the returned environment's base URL and host number, reloads its client,
 * and then navigates from the current screen with an IDRemindAction. Success shows a message
 * dialog that closes the activity, and other errors go to errorHandler. onNavigatorError opens the
 * error screen with the same credential type.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityPassBinding
import jp.co.jalrelin.exreserve.fragment.idreminder.IDReminderInputFragment
import jp.co.jalrelin.exreserve.model.Identification
import jp.co.jalrelin.exreserve.model.action.IDRemindAction
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.or.R

/**
 * ID案内: the member gives registered details and the server sends the member ID. Started from
 * the login screen's "forgot ID" link (J-West members are shown a page instead).
 */
class IDReminderActivity : BaseActivity(), IDReminderInputFragment.IDReminderInputListener {

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var appConfig: AppConfig

    private lateinit var binding: ActivityPassBinding

    companion object {
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        /**
         * The credential type is required. onCreate and onNavigatorError cast the extra to a
         * non-null CredentialType, so an intent without it throws there.
         */
        fun newInstance(context: Context, credentialType: CredentialType): Intent =
            Intent(context, IDReminderActivity::class.java).putExtra(ARG_CREDENTIAL_TYPE, credentialType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectIDReminderActivity(this)
        binding = ActivityPassBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)
        // On recreation the restored fragment is kept, and the intent is not read again.
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION")
        val credentialType = intent.getSerializableExtra(ARG_CREDENTIAL_TYPE) as CredentialType
        replaceFragment(R.id.container, IDReminderInputFragment.newInstance(credentialType), false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up closes this activity directly rather than going through the back-press
            // dispatcher.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The version check picks the service's server first, as the password reminder does; the
     * request then goes from a fresh session.
     */
    override fun onIdReminderRequested(identification: Identification) {
        // Only SMART_EX gets its own service; any other credential type uses EXPRESS.
        val service = if (identification.credentialType == CredentialType.SMART_EX) Service.SMART_EX else Service.EXPRESS
        showProgress()
        appConfig.checkVersionAndUpdateDefineIfNeed(service)
            .doOnNext {
                // These settings are made before the navigate below, so the reminder request goes
                // to the server named by the version check. reloadClient comes after both values
                // are changed.
                navigatorClient.getNavigatorManager().setBaseUrl(it.environmentType.getBaseURL(service))
                navigatorClient.getNavigatorManager().setHostNumber(it.hostNumber)
                navigatorClient.getNavigatorManager().reloadClient()
            }
            .flatMap {
                navigatorClient.getNavigatorManager().navigate(navigatorClient.getCurrentScreen(), IDRemindAction(identification))
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The spinner from showProgress is cleared before the dialog appears, and finish
                // waits for the dialog's callback.
                dismissProgress()
                showMessageDialog(getString(R.string.id_reminder_sent)) { finish() }
            }, errorHandler)
    }

    /**
     * Details that name no member: the error screen, which closes back to this form.
     */
    override fun onNavigatorError(error: NavigatorError) {
        dismissProgress()
        @Suppress("DEPRECATION")
        val credentialType = intent.getSerializableExtra(ARG_CREDENTIAL_TYPE) as CredentialType
        startActivity(ErrorActivity.createIntentWithNavigatorError(this, credentialType, error, returnWithFinish = true))
    }
}
