/*
 * Shows a train delay notification's title and message in a single fragment. createIntent puts
 * both values in the launching intent. If the extension isValueUsedBefore reports the intent as
 * already used, login opens in a cleared task and this activity finishes. Back presses are
 * ignored.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.extension.isValueUsedBefore
import jp.co.jalrelin.exreserve.fragment.TrainDelayNoticeFragment
import jp.co.jalrelin.exreserve.or.R

/**
 * 列車遅延通知 Activity
 */
class TrainDelayNoticeActivity : BaseActivity(), TrainDelayNoticeFragment.OnTrainDelayNoticeListener {

    private lateinit var binding: ActivityDetailBinding

    /**
     * The empty override means system back does nothing on this screen.
     */
    override fun handleBackPress() {}

    override fun onLoginRequested() {
        openLogin()
    }

    private fun openLogin() {
        val intent = LoginActivity.createIntent(this@TrainDelayNoticeActivity).apply {
            // NEW_TASK with CLEAR_TOP, followed by finish(), leaves login in place of this screen.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // NavigationBarのstyleを適用
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)

        // 必要な場合はログイン画面に遷移する
        if (intent != null) {
            if (intent.isValueUsedBefore()) {
                openLogin()
            }
        }

        // Either value can be null, because createIntent accepts nullable strings and the key may
        // be missing.
        val title = intent.getStringExtra(BUNDLE_NOTIFICATION_TITLE)
        val message = intent.getStringExtra(BUNDLE_NOTIFICATION_MESSAGE)

        // 列車遅延通知画面へ遷移
        replaceFragment(
            R.id.container,
            TrainDelayNoticeFragment.newInstance(title, message),
            false
        )
    }

    companion object {
        // データ引き渡しのキー
        private const val BUNDLE_NOTIFICATION_TITLE = "BUNDLE_NOTIFICATION_TITLE"
        private const val BUNDLE_NOTIFICATION_MESSAGE = "BUNDLE_NOTIFICATION_MESSAGE"

        // コンストラクタ
        fun createIntent(context: Context, title: String?, message: String?): Intent {
            return Intent(context, TrainDelayNoticeActivity::class.java).apply {
                putExtra(BUNDLE_NOTIFICATION_TITLE, title)
                putExtra(BUNDLE_NOTIFICATION_MESSAGE, message)
            }
        }
    }
}
