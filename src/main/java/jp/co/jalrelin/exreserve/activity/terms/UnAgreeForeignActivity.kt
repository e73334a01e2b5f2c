package jp.co.jalrelin.exreserve.activity.terms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import jp.co.jalrelin.exreserve.activity.BaseRegisterActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.databinding.ActivityTermsBinding
import jp.co.jalrelin.exreserve.fragment.terms.ForeignMembershipTermsFragment
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.UnAgreeMemberScreen

/**
 * The foreign build's un-agree screen: a member who has not agreed to the membership terms sees
 * them here. Accepting sends the agreement and goes on as after login; backing out returns to
 * login, as TermsActivity does in un-agree mode.
 */
class UnAgreeForeignActivity : BaseRegisterActivity(),
    ForeignMembershipTermsFragment.ForeignMembershipTermsListener {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UnAgreeForeignActivity::class.java)
        }
    }

    private lateinit var binding: ActivityTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTermsBinding.inflate(layoutInflater).also {
            setContentView(it.root)

            applyNavigationBarStyle(it.root, it.toolbar)
            setSupportActionBar(it.toolbar)
        }

        credentialType = userAccountManager.credentialType

        if (savedInstanceState == null) {
            replaceFragment(R.id.container, ForeignMembershipTermsFragment.create(true), false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The agreement is sent from the un-agree screen; the next screen is then routed as after a
     * login.
     */
    override fun onTermsAccepted() {
        showProgress()
        navigatorClient.navigatorManager.navigate(navigatorClient.currentScreen!!, UnAgreeMemberScreen.createAction())
            .flatMap { createHomeViewModel(it) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { redirectAfterError(ExtraErrorType.NONE) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    override fun handleBackPress() {
        showProgress()
        // Success and failure both reload the navigator client and return to login.
        navigatorClient.menuScreenObservable().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ returnToLogin() }, { returnToLogin() })
    }

    private fun returnToLogin() {
        dismissProgress()
        navigatorClient.navigatorManager.reloadClient()
        startActivity(LoginActivity.createIntent(this, true).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        finish()
    }
}
