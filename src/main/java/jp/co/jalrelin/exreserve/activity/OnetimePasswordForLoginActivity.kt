package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.databinding.ActivityPassBinding
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.model.navigation.ExtraErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel

/**
 * ログイン時のワンタイムパスワード入力. A login the server wants confirmed by a one-time password
 * comes here; once the number is accepted, the login goes on where a finished login goes.
 */
class OnetimePasswordForLoginActivity : BaseRegisterActivity(), OnetimePasswordFragment.OnetimePasswordListener {

    private lateinit var binding: ActivityPassBinding

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun createIntent(context: Context, viewModel: OneTimePasswordViewModel): Intent =
            Intent(context, OnetimePasswordForLoginActivity::class.java).putExtra(ARG_VIEW_MODEL, viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPassBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setupToolbar(binding.toolbar)
        // The login being confirmed is of the type last used to log in.
        credentialType = userAccountManager.credentialType
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION")
        val viewModel = intent.getSerializableExtra(ARG_VIEW_MODEL) as OneTimePasswordViewModel
        replaceFragment(R.id.container, OnetimePasswordFragment.newInstance(viewModel), false)
    }

    /**
     * The accepted number finishes the login: the home data is read and the member goes where the
     * navigator's next page leads (the dashboard, or a page the member must see first).
     */
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        navigatorClient.submitOnetimePassword(password)
            .flatMap { createHomeViewModel(it) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { redirectAfterError(ExtraErrorType.NONE) }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * A new number is sent (by SMS when asked); the page's new notice replaces the old one.
     */
    override fun resendOnetimePassword(isSms: Boolean) {
        showProgress()
        navigatorClient.requestOnetimePassword(isSms)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val notice = OneTimePasswordViewModel(it as? NormalScreen).notice
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)
                    ?.updateNoticeMessages(listOfNotNull(notice))
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }

    /**
     * What to do when no number arrives, as the server's relief page tells it.
     */
    override fun onConfirmationNumberRequested() {
        showProgress()
        navigatorClient.requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                (supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment)
                    ?.showNonDeliveryRelief(null, it.caption.value?.toLocalizedString())
            }
            .subscribe({ dismissProgress() }, errorHandler)
    }
}
