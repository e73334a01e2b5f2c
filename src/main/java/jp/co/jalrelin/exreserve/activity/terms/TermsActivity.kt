/*
 * Shows the membership terms in one of two modes, chosen by a boolean intent extra. Normal mode
 * opens TermsFragment. Un-agree mode, built by createUnAgreeIntent, opens the terms list from a
 * serialized UnAgreeMemberViewModel with a confirmation dialog on top. Agreeing stores the
 * confirmation and finishes with result 1. Back finishes with result 2 in normal mode, while in
 * un-agree mode back on the list reloads the navigator and restarts at login.
 */
package jp.co.jalrelin.exreserve.activity.terms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import jp.co.jalrelin.exreserve.activity.BaseRegisterActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.dialog.ConfirmTermsDialogFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsListFragment
import jp.co.jalrelin.exreserve.fragment.terms.TermsFragment
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.UnAgreeMemberViewModel

class TermsActivity : BaseRegisterActivity(), TermsFragment.OnTermsListener,
    RegisterTermsListFragment.OnTermsListener {

    companion object {
        private const val BUNDLE_VIEW_MODEL = "BUNDLE_VIEW_MODEL"
        private const val BUNDLE_FROM_UN_AGREE_MEMBERSHIP = "BUNDLE_FROM_UN_AGREE_MEMBERSHIP"

        fun newInstance(context: Context): Intent {
            val intent = Intent(context, TermsActivity::class.java)
            intent.putExtra(BUNDLE_FROM_UN_AGREE_MEMBERSHIP, false)
            return intent
        }

        fun createUnAgreeIntent(context: Context, viewModel: UnAgreeMemberViewModel): Intent {
            val intent = Intent(context, TermsActivity::class.java)
            // Un-agree mode needs this extra, because showInitialFragment dereferences the view
            // model with !!.
            intent.putExtra(BUNDLE_VIEW_MODEL, viewModel)
            intent.putExtra(BUNDLE_FROM_UN_AGREE_MEMBERSHIP, true)

            return intent
        }
    }

    @Inject
    lateinit var appConfigClient: AppConfigClient

    private lateinit var binding: ActivityDetailBinding

    /**
     * Being lazy, the extra is read on first access, which is in onCreate or later. It is null
     * when the extra is missing or has another type.
     */
    private val viewModel: UnAgreeMemberViewModel? by lazy {
        readViewModelExtra()
    }

    private val fromUnAgreeMembership: Boolean by lazy {
       readFromUnAgreeExtra()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectTermsActivity(this)

        binding = ActivityDetailBinding.inflate(layoutInflater).also {
            setContentView(it.root)

            applyNavigationBarStyle(it.root, it.toolbar)
            setSupportActionBar(it.toolbar)
        }

        // バックスタックからPopされたフラグメントへ通知する
        supportFragmentManager.addOnBackStackChangedListener { popDetectedFragment() }
        credentialType = userAccountManager.credentialType

        // Fragments and the dialog are created only on a fresh start, because after recreation the
        // fragment manager restores them.
        if (savedInstanceState == null) showInitialFragment()

        // Runs on every creation, including after a configuration change, unlike the initial
        // fragment above.
        fetchAppConfig()
    }

    // リソースIDを使用してメニュー項目を確認
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onTermsLinkClicked(termsLinkUrl: String) {
        showFragment(R.id.container, RegisterTermsFragment.newInstance(termsLinkUrl))
    }

    // 同意ボタン
    override fun onTermsAgreed() {
        Terms.saveTermsConfirmation(this)

        setResult(1)
        finish()
    }

    // 同意しないボタン
    override fun onTermsDeclined() {
        // Declining records nothing, so the terms are asked again at the next start.
        subscribeScreens()
    }

    private fun fetchAppConfig() {
        showProgress()
        // The fetched config is ignored. Success only dismisses the progress, and failures reach
        // errorConsumer through errorHandler.
        appConfigClient.requestAppConfig().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ app ->
                dismissProgress()
            }, errorHandler)
    }

    private val errorConsumer: Consumer<Throwable> = Consumer { throwable ->
        handleConfigError(throwable)
    }

    private fun handleConfigError(e: Throwable) {
        dismissProgress()
        if (e is AppConfigException) {
            handleAppConfigException(e)
        } else
            handleThrowable(e)
    }

    private fun readFromUnAgreeExtra(): Boolean {
        // The inner return exits with the extra's value, so the elvis false covers only a null
        // intent. A missing extra also yields false.
        return intent?.let {
           return it.getBooleanExtra(BUNDLE_FROM_UN_AGREE_MEMBERSHIP, false)
        } ?: false
    }

    private fun isFromUnAgreeMembership(): Boolean {
        return fromUnAgreeMembership
    }

    private fun handleAppConfigException(e: AppConfigException) {
        if (AppConfigErrorType.UPDATABLE_VERSION == e.errorType) {
            showLoginUpdateDialog()
        }
    }

    override val errorHandler: Consumer<Throwable> get() {
        return errorConsumer
    }

    override fun handleBackPress() {
        if (isFromUnAgreeMembership()) {
            // In un-agree mode, back on the terms list leads to login; on any other fragment the
            // back press is dispatched normally.
            when (supportFragmentManager.findFragmentById(R.id.container)) {
                is RegisterTermsListFragment -> {
                    confirmUnAgreeMembership()
                }
                else -> dispatchBackPress()
            }
        } else {
            // Normal mode always finishes with result 2, whatever fragment is shown, including a
            // terms page opened from a link.
            setResult(2)
            finish()
        }
    }

    private fun confirmUnAgreeMembership() {
        // Returns at once outside un-agree mode, the same condition handleBackPress checks.
        if (!isFromUnAgreeMembership()) return

        showProgress()
        // Success and error run the same steps: dismiss progress, reload the navigator client,
        // open login, finish. So the request's outcome never changes where the user ends up.
        navigatorClient.menuScreenObservable().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { dismissProgress()
                  navigatorClient.navigatorManager.reloadClient()
                  navigateToLogin()
                  finish()}, { dismissProgress()
                                navigatorClient.navigatorManager.reloadClient()
                                navigateToLogin()
                                finish()
            })
    }

    private fun readViewModelExtra(): UnAgreeMemberViewModel? {
        val serializableExtra = intent?.getSerializableExtra(BUNDLE_VIEW_MODEL)
        // The type check yields null for an absent or foreign extra, rather than throwing.
        if (serializableExtra is UnAgreeMemberViewModel) return serializableExtra
        return null
    }

    private fun showInitialFragment() {
        if (isFromUnAgreeMembership()) {
            // 登録同意フラグメント表示
            replaceFragment(R.id.container, RegisterTermsListFragment.newInstance(viewModel!!.termsList), false)
            // Shown on top of the terms list, which was placed without a back stack entry.
            val fragment = ConfirmTermsDialogFragment.newInstance()
            fragment.show(supportFragmentManager)
        } else {
            replaceFragment(R.id.container, TermsFragment.newInstance(true), false)
        }
    }

    private fun navigateToLogin() {
        // CLEAR_TOP removes any activities above an existing LoginActivity in its task. This
        // activity finishes itself right after the call.
        val intent = LoginActivity.createIntent(this, true).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }

        startActivity(intent)
    }

    private fun popDetectedFragment() {
        // The listener fires on any back stack change, pushes included. So a
        // DetectPopBackStackFragment sitting in the container is notified whenever the stack
        // changes.
        supportFragmentManager.findFragmentById(R.id.container)?.let {
            when (it) {
                is DetectPopBackStackFragment -> {
                    it.onPopBackStack()
                }
            }
        }
    }
}
