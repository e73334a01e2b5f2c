/*
 * Runs the foreign-user onboarding in one container. It starts with either the foreign application
 * terms or the About screen, the latter when Terms reports About still pending, and the hosted
 * fragments move the flow on through the four listener interfaces. Accepting the terms stores the
 * agreement and the foreign-user flag, then either finishes at once or goes on to the tutorial and
 * then About. A registration request points the navigator client at the configured environment
 * before opening user registration. Back finishes with result 2, finishWithResultOk gives result
 * 1, and every Rx error goes through errorHandler to handleConfigError.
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

import jp.co.jalrelin.exreserve.activity.BaseActivity
import jp.co.jalrelin.exreserve.activity.RegisterUserActivity
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.databinding.ActivityTermsBinding
import jp.co.jalrelin.exreserve.extension.appSettings
import jp.co.jalrelin.exreserve.extension.findFragment
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.terms.AboutThisApplicationFragment
import jp.co.jalrelin.exreserve.fragment.terms.ForeignApplicationTermsFragment
import jp.co.jalrelin.exreserve.fragment.terms.ForeignMembershipTermsFragment
import jp.co.jalrelin.exreserve.fragment.tutorial.NewInstallationTutorialFragment
import jp.co.jalrelin.exreserve.manager.UpdateManager
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.BaseEnvironment
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen

class ForeignTermsActivity : BaseActivity(),
    ForeignApplicationTermsFragment.ForeignApplicationTermsListener,
    NewInstallationTutorialFragment.NewInstallationTutorialListener,
    AboutThisApplicationFragment.AboutThisApplicationListener,
    ForeignMembershipTermsFragment.ForeignMembershipTermsListener {

    companion object {
        /**
         * Builds a launch intent with no extras, because the first screen is chosen in onCreate
         * from stored Terms state, not from the intent.
         */
        fun newInstance(context: Context): Intent {
            val intent = Intent(context, ForeignTermsActivity::class.java)

            return intent
        }
    }

    private lateinit var binding: ActivityTermsBinding

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var appConfigClient: AppConfigClient

    @Inject
    lateinit var appConfig: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any use of the @Inject fields, including appConfigClient a
        // few lines below.
        appComponent.injectForeignTermsActivity(this)

        binding = ActivityTermsBinding.inflate(layoutInflater).also {
            setContentView(it.root)

            applyNavigationBarStyle(it.root, it.toolbar)
            setSupportActionBar(it.toolbar)
        }

        // 最初に表示する画面
        if (savedInstanceState == null) showNextScreen()

        // The config is fetched on an IO thread and the result is discarded. Success only
        // dismisses this progress, while a failure goes to errorHandler.
        showProgress()
        appConfigClient.requestAppConfig().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ app ->
                dismissProgress()
            },errorHandler)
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

    override fun handleBackPress() {
        // Back on About or the tutorial finishes the activity even though both were pushed onto
        // the back stack. For example, terms then tutorial then About gives a stack count of 2,
        // yet back on About finishes with result 2.
        when (findFragment(R.id.container)) {
            is AboutThisApplicationFragment,
            is NewInstallationTutorialFragment -> {
                setResult(2)
                finish()
            }

            else -> {
                // バックスタックがあれば、バックスタックを一つ戻す
                if (supportFragmentManager.backStackEntryCount > 0) {
                    // Pops only when some other fragment was pushed. The initial terms fragment is
                    // added without a back stack entry, so back there reaches the finish branch.
                    supportFragmentManager.popBackStack()
                } else {
                    setResult(2)
                    finish()
                }
            }
        }
    }

    // RegisterUserにユーザ新規登録画面を表示する
    private fun startRegisterUserActivity(isRegisterComplete: Boolean) {
        val intent = RegisterUserActivity.createSmartExIntent(this, isRegisterComplete)
        startActivity(intent)
    }

    // 同意ボタン押下時
    override fun onTermsAccepted() {
        // 同意したことを保存する
        Terms.saveForeignTermsAgreement(this)

        // Stored before the branch below, so the flag is set on both the early-finish path and the
        // tutorial path.
        appSettings().setForeignUser(true)

        // If the local terms are also accepted, onboarding ends here with result 1 and the
        // tutorial and About are skipped.
        if (Terms.isLocalClubOffTermsAccepted(this)) {
            finishWithResultOk()
            return
        }

        showNewInstallationTutorial()
    }

    // 同意しないボタン押下時
    override fun onForeignTermsDeclined() {
        finishWithResultOk()
    }

    override fun onShowAboutApplication() {
        showAboutThisApplication()
    }

    // The tutorial is followed by About this application
    override fun onTutorialFinished() = showAboutThisApplication()

    private fun showNextScreen() {
        // Runs only on a fresh start. It opens About when the pending flag written by
        // showAboutThisApplication is reported, and the terms otherwise.
        if (Terms.isAboutApplicationPending(this)) {
            showAboutThisApplication()
        } else {
            showForeignApplicationTerms()
        }
    }

    // 外国語対応アプリケーション利用規約
    private fun showForeignApplicationTerms() {
        val foreignApplicationTermsFragment = ForeignApplicationTermsFragment.newInstance(true)
        replaceFragment(fragment = foreignApplicationTermsFragment, addToBackStack = false)
    }

    // このアプリについて
    private fun showAboutThisApplication() {
        // The flag is written before the fragment is shown, so a later fresh start of this
        // activity reopens About instead of the terms.
        Terms.setAboutApplicationPending(this)
        val fragment = AboutThisApplicationFragment.newInstance()
        replaceFragment(fragment = fragment, addToBackStack = true)
    }

    // 初回利用チュートリアル
    private fun showNewInstallationTutorial() {
        val shouldShowTutorial =
            UpdateManager.isNewInstallationTutorialShown(this)

        // If UpdateManager reports the tutorial as already shown, the flow goes straight to About.
        // Otherwise the flag is stored first and the tutorial is pushed, so a later pass skips it.
        if (shouldShowTutorial) {
            showAboutThisApplication()
        } else {
            UpdateManager.setNewInstallationTutorialShown(this, true)
            replaceFragment(fragment = NewInstallationTutorialFragment.newInstance(), addToBackStack = true)
        }
    }

    override fun onRegisterUserRequested(retryScreenTransitionUrl: String) {
        showProgress()

        // The order matters. The version check emits a BaseEnvironment, its environment type and
        // host number repoint the navigator, the client is reloaded, and only then does SMART_EX
        // registration start against the new base URL.
        appConfig.checkVersionAndUpdateDefineIfNeed(Service.SMART_EX)
            .doOnNext { baseEnvironment: BaseEnvironment? ->
                navigatorClient.navigatorManager.setBaseUrl(baseEnvironment!!.environmentType.getBaseURL(Service.SMART_EX))
                navigatorClient.navigatorManager.setHostNumber(baseEnvironment.hostNumber)
                navigatorClient.navigatorManager.reloadClient()
            }.flatMap{
                navigatorClient.startSmartExRegistration()
            }
            .map { it as RegisterUserInformationScreen }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext{
                // Any other screen type fails the cast above and goes to errorHandler, so
                // registration opens only for RegisterUserInformationScreen. The subscriber then
                // dismisses the progress.
                navigateToRegisterUser(true)
            }
            .subscribe({ hideLoading() },errorHandler)
    }

    /**
     * ユーザ情報画面
     */
    private fun navigateToRegisterUser(addMailDeliveryFlg: Boolean) {
        startRegisterUserActivity(addMailDeliveryFlg)
    }

    private fun hideLoading() {
        dismissProgress()
    }

    override fun finishWithResultOk() {
        // Declining the terms also lands here, so callers get result 1 for both outcomes.
        setResult(1)
        finish()
    }

    override val errorHandler: Consumer<Throwable> get() {
        return errorHandler3
    }

    override fun onNavigatorError(navigatorError: NavigatorError) {
        // Only network errors are handled: the progress is dismissed and the network alert is
        // shown.
        if (navigatorError.type == NavigatorErrorType.NETWORK_ERROR) {
            dismissProgress()
            val errorText = getString(R.string.error_network)
            showAlertDialog(errorText)
        }
    }

    private val errorHandler3: Consumer<Throwable> =  Consumer { throwable ->
        handleConfigError(throwable)
    }

    private  fun handleConfigError(e: Throwable) {
        dismissProgress()
        // Config errors other than the updatable-version type end once the progress is dismissed.
        // Other throwables go to the inherited handleThrowable.
        if (e is AppConfigException) {
            handleAppConfigException(e)
        } else
            handleThrowable(e)
    }

    private fun handleAppConfigException(e: AppConfigException) {
        if (AppConfigErrorType.UPDATABLE_VERSION == e.errorType) {
            showLoginUpdateDialog()
        }
    }

}
