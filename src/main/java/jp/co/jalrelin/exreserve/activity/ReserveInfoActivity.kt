/*
 * Hosts the reservation list and opens reservation details in ReserveActivity. The list view model
 * and a GreenProgram arrive as intent extras under the keys createIntent writes. A fresh launch
 * may also carry a detail view model, which opens the detail screen right after the list is
 * placed. Selecting a reservation loads its detail through the navigator client, converts it and
 * starts the detail screen. Navigator errors go to a dialog, an inline message or ErrorActivity,
 * depending on their type.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.evernote.android.state.State
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.databinding.ActivityReserveInfoBinding
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveListFragment
import jp.co.jalrelin.exreserve.manager.ActionBarManager
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.ActionBarEditable
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel

class ReserveInfoActivity : BaseActivity(),
    ActionBarEditable,
    ReserveListFragment.OnReserveListListener {

    @State
    lateinit var reserveListViewModel: ReserveListViewModel

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    @Inject
    override lateinit var actionBarManager: ActionBarManager

    private lateinit var binding: ActivityReserveInfoBinding

    /**
     * Read lazily on first use, which happens only in startReserveDetail. The cast throws if the
     * intent lacks the extra.
     */
    private val greenProgram: GreenProgram by lazy { readGreenProgram(this) }

    companion object {
        private const val BUNDLE_GREEN_PROGRAM = "BUNDLE_GREEN_PROGRAM"

        /**
         * 引数を指定してIntentを生成して返す
         */
        fun createIntent(
            context: Context,
            reserveListViewModel: ReserveListViewModel,
            greenProgram: GreenProgram
        ) = Intent(context, ReserveInfoActivity::class.java).apply {
            // The key is the class's simple name, and onCreate reads it back with the same
            // expression, so both sides must change together.
            putExtra(ReserveListViewModel::class.java.simpleName, reserveListViewModel)
            putExtra(BUNDLE_GREEN_PROGRAM, greenProgram)
        }

        /**
         * 予約詳細に遷移するIntentを返す
         */
        fun createDetailIntent(
            context: Context,
            reserveListViewModel: ReserveListViewModel,
            greenProgram: GreenProgram,
            reserveDetailViewModel: ReserveDetailViewModel
        ) = createIntent(context, reserveListViewModel, greenProgram).apply {
            putExtra(ReserveDetailViewModel::class.java.simpleName, reserveDetailViewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 依存注入
        appComponent.injectReserveInfoActivity(this)

        binding = ActivityReserveInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)

        // actionBar設定
        setupToolbar(binding.toolbar)

        // 予約リストに進む
        // まだIntentから受け取った値も同時に処理する
        var detailViewModel: ReserveDetailViewModel? = null
        // Only a fresh launch reads the extras, so a detail view model is acted on once and is not
        // reopened after rotation or other recreation.
        when (savedInstanceState) {
            null -> {
                // A fresh launch without extras throws here, and a missing list view model fails
                // the hard cast below. The detail extra is optional through as?.
                val extras = intent.extras!!
                reserveListViewModel =
                    extras.getSerializable(ReserveListViewModel::class.java.simpleName) as ReserveListViewModel
                // 画面遷移が必要であれば情報を取り出す
                detailViewModel =
                    extras.getSerializable(ReserveDetailViewModel::class.java.simpleName) as? ReserveDetailViewModel
            }
        }
        // 一覧に進む
        showReserveListFragment()
        // The list fragment is placed first, so it is already in this activity when the detail
        // activity starts.
        if (detailViewModel != null) {
            startReserveDetail(detailViewModel)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // 戻るボタンを押下したら戻るキーの制御に合わせる
        android.R.id.home -> {
            onBackPressedDispatcher.onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onNavigatorError(e: NavigatorError) {
        when (e.type) {
            // ネットワークエラーが発生している場合はナビゲーション不要で即ダイアログ表示
            NavigatorErrorType.NETWORK_ERROR -> {
                dismissProgress()
                val message = getString(R.string.error_network)
                showAlertDialog(message)
            }

            else -> {
                // Other errors first ask the navigator for its error screen. The emitted screen is
                // not used; only its arrival or failure decides what is shown, and progress is
                // dismissed on both paths.
                navigatorClient.errorScreen()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissProgress()
                        when (e.type) {
                            // Only ALERT_ERROR is shown in place with the credential-specific
                            // message. Every other type opens ErrorActivity.
                            NavigatorErrorType.ALERT_ERROR ->
                                showErrorMessage(
                                    userAccountManager.credentialType,
                                    e
                                )

                            else -> showNavigatorError(e)
                        }
                    }, { throwable ->
                        dismissProgress()
                        throwable.printStackTrace()
                        // If the error-screen request itself fails, the original error is replaced
                        // by a system error created with null.
                        showNavigatorError(NavigatorError.createSystemError(null))
                    })
            }
        }
    }

    override fun supportsBackPress(): Boolean {
        // 現在の画面が不明な場合戻れないものとする
        return navigatorClient.currentScreen?.let { true
        } ?: false
    }

    override fun onReserveSelected(reserveNumber: Int) {
        // 予約詳細ロード実行
        showReservationDetail(reserveNumber)
    }

    private fun showReserveListFragment() {
        // 予約リストがまだ表示されていなければ表示する(画面回転などの復元時に2回追加されないようにする)
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            replaceFragment(
                R.id.container,
                ReserveListFragment.newInstance(reserveListViewModel), false
            )
        }
    }

    /** 予約情報詳細を表示します。 */
    private fun showReservationDetail(reserveNumber: Int) {
        // 画面ロック
        showProgress()
        // 表示用ViewModelに変換して表示する
        navigatorClient.getReservationDetailScreen(reserveNumber)
            .map { ReservationDetailMapper(reserveNumber).apply(it) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The detail is started in doOnNext on the main thread, before the subscriber
                // dismisses the progress, so the lock stays until the next activity has been
                // requested.
                startReserveDetail(it)
            }
            .subscribe({
                dismissProgress()
            }, errorHandler)
    }

    private fun showNavigatorError(e: NavigatorError) {
        // Each call starts a new ErrorActivity, passing the current credential type along with the
        // error.
        startActivity(
            ErrorActivity.createIntentWithNavigatorError(
                this,
                userAccountManager.credentialType,
                e
            )
        )
    }

    /**
     * Used by both the launch path and the list-selection path, and both hand over the same
     * GreenProgram read from the intent.
     */
    private fun startReserveDetail(detailViewModel: ReserveDetailViewModel) {
        val intent = ReserveActivity.createReserveDetailIntent(this, detailViewModel, greenProgram)
        startActivity(intent)
    }

    private fun readGreenProgram(activity: ReserveInfoActivity) =
        activity.intent.getSerializableExtra(BUNDLE_GREEN_PROGRAM) as GreenProgram
}
