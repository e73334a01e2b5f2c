/*
 * Shows either a one-time-password step or the QR boarding ticket screen in one container, and
 * picks which one from the intent flag that the companion factories set. Fragment callbacks start
 * navigatorClient requests that share the same chain: show progress, run on the IO scheduler,
 * deliver on the main thread, react to the emitted screen in doOnNext, then dismiss progress in
 * the success consumer. Failures go to errorHandler. A returned ticket screen replaces the
 * container with the QR fragment, and other screens start separate activities. onNavigatorError
 * decides between a network alert, an in-place error message and ErrorActivity.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.extension.findFragment
import jp.co.jalrelin.exreserve.extension.replaceFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.TicketingQrInfoFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrInfoScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import jp.co.jalrelin.exreserve.viewmodel.TicketingQrInfoViewModel
import jp.co.jalrelin.exreserve.viewmodel.reserve.OneTimePasswordViewModel
import javax.inject.Inject

/**
 * QR乗車券画面のActivity
 */
class TicketingQrActivity : BaseActivity(), TicketingQrInfoFragment.OnTicketingQrInfoListener, OnetimePasswordFragment.OnetimePasswordListener {

    // ViewBinding
    private lateinit var binding: ActivityDetailBinding

    /**
     * Defaults to false when the extra is absent, so an intent from createIntent opens the QR info
     * screen.
     */
    private val isOneTimePassword: Boolean by lazy {
        intent.getBooleanExtra("BUNDLE_IS_ONETIME_PASSWORD", false)
    }
    private val ticketingQrInfoViewModel: TicketingQrInfoViewModel by lazy {
        // The non-null cast needs the extra that only createIntent puts; onCreate reads this only
        // in the branch where isOneTimePassword is false.
        intent.getSerializableExtra("BUNDLE_VIEW_MODEL_TICKETING_QR") as TicketingQrInfoViewModel
    }
    private val oneTimePasswordViewModel: OneTimePasswordViewModel by lazy {
        // Only createOneTimePasswordIntent supplies this extra, and it is read only through
        // showOneTimePasswordFragment, which runs when the flag is true.
        intent.getSerializableExtra("BUNDLE_VIEW_MODEL_ONE_TIME") as OneTimePasswordViewModel
    }
    @Inject
    lateinit var navigatorClient: NavigatorClient
    @Inject
    lateinit var userAccountManager: UserAccountManager

    // QR乗車券画面に遷移する
    private fun showTicketingQrInfoFragment(viewModel: TicketingQrInfoViewModel) {
        // Replaces whatever the container holds, including the one-time-password fragment after a
        // successful submit.
        replaceFragment(
            fragment = TicketingQrInfoFragment.newInstance(viewModel),
            addToBackStack = true
        )
    }

    // エラー画面遷移する
    private fun showErrorActivity(navigatorError: NavigatorError) {
        // The credential type is read from userAccountManager at call time, so injection must
        // already have run.
        val intent = ErrorActivity.createIntentWithNavigatorError(
            this,
            userAccountManager.credentialType,
            navigatorError
        )
        startActivity(intent)
    }

    // 画面表示関連
    private fun showOneTimePasswordFragment() {
        // Kept off the back stack, so back from here goes through dispatchBackPress with nothing
        // of this fragment to pop.
        replaceFragment(
            fragment = OnetimePasswordFragment.newInstance(oneTimePasswordViewModel),
            addToBackStack = false,
        )
    }

    /**********************************
     ActivityLevel
     ***********************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any callback that uses navigatorClient or userAccountManager.
        appComponent.injectTicketingQrActivity(this)

        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // NavigationBarのstyleを適用
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)

        // 初回のActivity起動時のみに入る
        if (findFragment(R.id.container) == null) {
            // ワンタイムパスワードの画面ならワンタイムパスワードFragmentを表示
            if (isOneTimePassword) {
                showOneTimePasswordFragment()
            } else {
                replaceFragment(
                    fragment = TicketingQrInfoFragment.newInstance(ticketingQrInfoViewModel),
                    addToBackStack = true
                )
            }
        }
    }

    override fun handleBackPress() {
        // When the QR info fragment is showing, back closes the whole activity instead of popping
        // to an earlier fragment; any other fragment uses the default dispatch.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        when (currentFragment) {
            is TicketingQrInfoFragment -> finish()
            else -> dispatchBackPress()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Sends the toolbar Up button through the dispatcher, so it gets the same handling as
            // handleBackPress.
            onBackPressedDispatcher.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**********************************
    Listener
    ***********************************/
    // キャプションの詳細画面を表示する
    override fun onCaptionClick(caption: Caption) {
        startActivity(DetailActivity.createIntent(this, caption))
    }

    /**********************************
    OneTime Password Fragment
    ***********************************/
    // ワンタイムパスワードを送信し、結果に応じて画面遷移する
    override fun submitPasswordForEdit(password: String, calledFromName: String) {
        showProgress()
        // doOnNext navigates before the success consumer dismisses progress; an emitted screen of
        // any other type causes no navigation, but progress is still dismissed.
        navigatorClient
            .submitOnetimePassword(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                Consumer {
                    when (it) {
                        is TicketingQrInfoScreen -> {
                            showTicketingQrInfoFragment(TicketingQrInfoViewModel(it))
                        }
                        is EditUserInformationScreen -> {
                            // Starts the edit activity with the returned phone number and leaves
                            // this activity on the stack underneath.
                            startActivity(EditUserActivity.createPhoneNumberIntent(this, it.phoneNumber))
                        }
                    }
                }
            ).subscribe(
                Consumer {
                    dismissProgress()
                },
                errorHandler
            )
    }

    override fun onOnetimePasswordResend(isEmailResend: Boolean) {
        // ワンタイムパスワードの再送処理
        showProgress()
        // Passes the negation of isEmailResend, so true becomes false in the request.
        navigatorClient.requestOnetimeFromIssuanceOfQrCodeForNonDeliveryRelief(!isEmailResend)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer {
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                if (fragment is OnetimePasswordFragment) {
                    // A result that is not a NormalScreen builds the view model from null;
                    // listOfNotNull drops a null notice and sends an empty list. The update is
                    // skipped if another fragment now holds the container.
                    fragment.updateNoticeMessages(listOfNotNull(OneTimePasswordViewModel(it as? NormalScreen).notice))
                }
            }).subscribe(
                Consumer {
                    dismissProgress()
                },
                errorHandler
            )
    }

    override fun onOnetimePasswordError(password: String) {
        // QR乗車券画面に遷移
        showProgress()
        navigatorClient
            .confirmOnetimePasswordForTicketingQr(password)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                Consumer {
                    // Sends the password for confirmation and swaps the container to the QR info
                    // fragment built from the response.
                    showTicketingQrInfoFragment(TicketingQrInfoViewModel(it))
                }
            ).subscribe(
                {
                    dismissProgress()
                },
                errorHandler
            )
    }

    override fun onConfirmationNumberRequested() {
        // 未着救済の情報を取得し、ボタンの表示を切り替える
        showProgress()
        navigatorClient.requestNonDeliveryRelief()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer {
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                if (fragment is OnetimePasswordFragment) {
                    // Shows or hides the mail and voice-response resend buttons from the two flags
                    // in the response; nothing happens if the container no longer holds the
                    // password fragment.
                    fragment.updateNonDeliveryReliefButtons(it.isMailButtonShown(), it.isIvrButtonShown())
                }
            }).subscribe(
                Consumer {
                    dismissProgress()
                },
                errorHandler
            )
    }

    override fun onNavigatorError(error: NavigatorError) {
        // ネットワークエラーであれば、エラーアラートを表示
        if (error.type == NavigatorErrorType.NETWORK_ERROR) {
            // Network errors return early without calling errorScreen.
            dismissProgress()
            showAlertDialog(getString(R.string.error_network))
            return
        }
        // Requests the error screen first and decides once it succeeds: ALERT_ERROR shows a
        // message in place, and any other type opens ErrorActivity.
        navigatorClient
            .errorScreen()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    dismissProgress()
                    when (error.type) {
                        NavigatorErrorType.ALERT_ERROR -> {
                            // アラートの表示を行う
                            showErrorMessage(
                                userAccountManager.credentialType,
                                error
                            )
                        }
                        else -> {
                            // エラー画面に遷移
                            showErrorActivity(error)
                        }
                    }
                },
                Consumer {
                    // If the errorScreen request itself fails, the trace is printed and
                    // ErrorActivity opens no matter what the error type is.
                    dismissProgress()
                    it.printStackTrace()
                    showErrorActivity(error)
                }
            )
    }

    // ワンタイムパスワードやQR乗車券のコンストラクタ

    companion object {
        fun createIntent(context: Context, viewModel: TicketingQrInfoViewModel): Intent {
            return Intent(context, TicketingQrActivity::class.java).apply {
                putExtra("BUNDLE_VIEW_MODEL_TICKETING_QR", viewModel)
            }
        }

        /**
         * Sets the flag together with the view model, which makes onCreate take the
         * one-time-password branch.
         */
        fun createOneTimePasswordIntent(context: Context, viewModel: OneTimePasswordViewModel): Intent {
            return Intent(context, TicketingQrActivity::class.java).apply {
                putExtra("BUNDLE_IS_ONETIME_PASSWORD", true)
                putExtra("BUNDLE_VIEW_MODEL_ONE_TIME", viewModel)
            }
        }
    }
}
