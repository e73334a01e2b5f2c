/*
 * Handles an account-activation link. On a first launch or a new intent, it checks the link,
 * refreshes the service configuration and client endpoint, and calls the activation API with the
 * link's encoded parameter. It then shows the activated-user fragment. If `isValueUsedBefore()` is
 * true for the intent, it opens login instead and finishes. Network errors only show an alert.
 * Other navigator errors log out first, then show a message or an error screen. Finishing in the
 * fragment resets the session and opens login.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Intent
import android.os.Bundle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityRegisterActivateBinding
import jp.co.jalrelin.exreserve.extension.hideKeyboard
import jp.co.jalrelin.exreserve.extension.isValueUsedBefore
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.DetectPopBackStackFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterUserActivatedFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.AppLinkTrustHosts
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserActivatedScreen

class RegisterActivateActivity : BaseActivity(), RegisterUserActivatedFragment.OnRegisterUserActivatedListener,
    ActionBarEditable {
    private lateinit var binding: ActivityRegisterActivateBinding

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var appConfig: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before anything below, since `activateUser()` uses `appConfig` and
        // `navigatorClient`.
        appComponent.injectRegisterActivateActivity(this)

        binding = ActivityRegisterActivateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.appbar)
        setSupportActionBar(binding.appbar)

        // Activation only runs when there is no saved state, so recreating the activity does not
        // repeat the activation call.
        when {
            intent.isValueUsedBefore() -> {
                val loginIntent = LoginActivity.createIntent(this)
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and clears
                // the activities above it, instead of stacking a second copy.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(loginIntent)
                finish()
            }
            savedInstanceState == null -> {
                activateUser()
            }
        }
        // This is registered on every path, including the one that has just called `finish()`.
        supportFragmentManager.addOnBackStackChangedListener(::handleBackStackChanged)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes `readEncParam()` read the new link's data, not the one that
        // first launched the activity.
        setIntent(intent)

        when {
            intent.isValueUsedBefore() -> {
                val loginIntent = LoginActivity.createIntent(this)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(loginIntent)
                finish()
            }
            else -> {
                // Unlike `onCreate`, a new intent always triggers activation unless it was used
                // before.
                activateUser()
            }
        }
    }

    override fun onNavigatorError(error: NavigatorError) {
        when (error.type) {
            NavigatorErrorType.NETWORK_ERROR -> {
                // For a network error the user stays on this screen. There is no logout and no
                // error screen, only an alert.
                dismissProgress()
                // ネットワークエラー時はエラー画面への遷移は行わない
                val message = getString(R.string.error_network)
                showAlertDialog(message)
            }
            else -> {
                // Every other error type logs out first. The error is only shown once logout
                // completes. If logout fails, a system error screen is shown instead.
                navigatorClient.logout()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissProgress()
                        when (error.type) {
                            NavigatorErrorType.ALERT_ERROR -> {
                                showErrorMessage(CredentialType.EXPRESS_RESERVE, error)
                            }
                            else -> {
                                showErrorActivity(error)
                            }
                        }
                    }, {
                        dismissProgress()
                        it.printStackTrace()
                        showErrorActivity(NavigatorError.createSystemError(null))
                        finish()
                    })
            }
        }
    }

    /**
     * Back is swallowed, so the screen is left through the login or error transitions rather than
     * back navigation.
     */
    override fun handleBackPress() {
        // do nothing
    }

    /**
     * アカウント有効化処理
     */
    private fun activateUser() {
        // The progress shown here is dismissed in `onActivateSuccess` or in `errorHandler`.
        showProgress()

        // The config check's environment is applied to the client (base URL, host number, reload)
        // before `flatMap` runs. This way the activation call goes to the refreshed endpoint.
        appConfig.checkVersionAndUpdateDefineIfNeed(Service.EXPRESS)
            .doOnNext { environment ->
                navigatorClient.navigatorManager.setBaseUrl(environment.environmentType.getBaseURL(Service.EXPRESS))
                navigatorClient.navigatorManager.setHostNumber(environment.hostNumber)
                navigatorClient.navigatorManager.reloadClient()
            }
            .flatMap {
                // A `SecurityException` thrown here is raised inside `flatMap`, so it reaches
                // `errorHandler` rather than crashing.
                val encParam = readEncParam()
                navigatorClient.activateUser(encParam)
            }
            .map { it as RegisterUserActivatedScreen }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // No back stack entry is added, so the activated-user fragment cannot be popped
                // back to an empty container.
                replaceFragment(
                    fragment = RegisterUserActivatedFragment.newInstance(it.activatedUser),
                    addToBackStack = false
                )
            }
            .subscribe(::onActivateSuccess, errorHandler)
    }

    /**
     * The fragment is already shown in `doOnNext`, so success only needs to hide the progress.
     */
    private fun onActivateSuccess(screen: RegisterUserActivatedScreen) {
        dismissProgress()
    }

    /**
     * `AppConfigException` is handled in this class; any other throwable goes to the inherited
     * `handleThrowable`.
     */
    override val errorHandler = Consumer<Throwable> {
        dismissProgress()
        when (it) {
            is AppConfigException -> {
                handleAppConfigError(it)
            }
            else -> {
                handleThrowable(it)
            }
        }
    }

    /**
     * エンコードパラメータの抽出
     */
    private fun readEncParam(): String {
        // The checks run in order, and the first one that fails throws a `SecurityException`
        // naming the reason.
        if (Binary.isForeign()) {
            throw SecurityException("Binary isForeign")
        }
        intent ?: throw SecurityException("intent is null")

        if (intent.action != Intent.ACTION_VIEW) {
            throw SecurityException("Undefined action ${intent.action}")
        }
        val uri = intent.data ?: throw SecurityException("intent data is null")

        if (!AppLinkTrustHosts.isTrustedUri(uri, Service.EXPRESS)) {
            throw SecurityException("Undefined scheme or host $uri")
        }

        val path = uri.path ?: throw SecurityException("path is null")
        when {
            // Two path forms are accepted. One is the exact path. The other must fully match the
            // regex, e.g. "/RSV_P/p1/signup_activate". Because ".*" also matches slashes,
            // "/RSV_P/pa/b/signup_activate" passes too.
            path == "/RSV_P/signup_activate" -> {
                // pathとしては正しい
            }
            path.matches(Regex("/RSV_P/p.*/signup_activate")) -> {
                // pathとしては正しい
            }
            else -> {
                throw SecurityException("Undefined path ${uri.path}")
            }
        }
        // A missing or empty `_encParam` is rejected. An empty string is never sent to the API.
        val encParam = uri.getQueryParameter("_encParam")
        if (encParam.isNullOrEmpty()) {
            throw SecurityException("Missing mandatory parameter")
        }
        return encParam
    }

    private fun handleAppConfigError(exception: AppConfigException) {
        when (exception.errorType) {
            // An updatable version shows the update dialog and keeps this screen. Other config
            // errors open the error screen without finishing this activity.
            AppConfigErrorType.UPDATABLE_VERSION -> {
                showLoginUpdateDialog()
            }
            else -> {
                showErrorActivity(exception)
            }
        }
    }

    /**
     * Unlike the `AppConfigException` overload, this one finishes the activity after opening the
     * error screen.
     */
    private fun showErrorActivity(navigatorError: NavigatorError) {
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this,
                CredentialType.EXPRESS_RESERVE,
                navigatorError
            )
        )
        finish()
    }

    private fun showErrorActivity(exception: AppConfigException) {
        startActivity(
            ErrorActivity.createIntent(
                this,
                exception
            )
        )
    }

    /**
     * ユーザー有効化完了
     */
    override fun navigateToLogin(notificationId: String?) {
        // The session is reset before login opens. A null `notificationId` is passed as "".
        navigatorClient.navigatorManager.resetSession()
        val intent = LoginActivity.newInstanceForActivatedUser(this, notificationId ?: "")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * [DetectPopBackStackFragment]実装クラスにバックスタック変更を通知する
     */
    private fun handleBackStackChanged() {
        // Only the fragment currently in the container is checked. The keyboard is hidden for any
        // fragment, but only `DetectPopBackStackFragment` implementations are notified.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment != null) {
            hideKeyboard()
            (fragment as? DetectPopBackStackFragment)?.onPopBackStack()
        }
    }
}
