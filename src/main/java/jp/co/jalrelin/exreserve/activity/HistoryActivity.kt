/*
 * Shows the purchase history page. A caller builds the start intent with one of the two
 * createIntent overloads, and onCreate places a PurchaseHistoryFragment in R.id.container on first
 * creation. The fragment gets the serialized view model only when the purchased flag is true, and
 * null otherwise, so the one-argument intent never carries a model. The toolbar's up button goes
 * to the back-press dispatcher. supportsBackPress answers by whether navigatorClient has a current
 * screen.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.fragment.history.PurchaseHistoryFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.history.PurchaseHistoryViewModel

/**
 * 購入履歴 Activity, opened from the account menu.
 */
class HistoryActivity : BaseActivity() {

    companion object {
        private const val EXTRA_VIEW_MODEL = "extra_purchase_history_view_model"
        private const val EXTRA_HAS_PURCHASED = "extra_has_purchased"

        /** For a member who has bought nothing: the page says so without asking the server. */
        fun createIntent(context: Context): Intent =
            Intent(context, HistoryActivity::class.java).putExtra(EXTRA_HAS_PURCHASED, false)

        /**
         * When hasPurchased is false, the view model still goes into the intent, but onCreate
         * ignores it and passes null to the fragment.
         */
        fun createIntent(context: Context, viewModel: PurchaseHistoryViewModel, hasPurchased: Boolean): Intent =
            Intent(context, HistoryActivity::class.java)
                .putExtra(EXTRA_VIEW_MODEL, viewModel)
                .putExtra(EXTRA_HAS_PURCHASED, hasPurchased)
    }

    @Inject
    lateinit var navigatorClient: NavigatorClient

    @Inject
    lateinit var userAccountManager: UserAccountManager

    private lateinit var binding: ActivityDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectHistoryActivity(this)

        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Runs only on first creation. After recreation the fragment manager already holds the
        // restored fragment, and the intent is not read again.
        if (savedInstanceState == null) {
            // A missing flag reads as false, so an intent without it is treated like the
            // one-argument createIntent.
            val viewModel = if (intent.getBooleanExtra(EXTRA_HAS_PURCHASED, false)) {
                intent.getSerializableExtra(EXTRA_VIEW_MODEL) as PurchaseHistoryViewModel?
            } else {
                null
            }
            replaceFragment(R.id.container, PurchaseHistoryFragment.newInstance(viewModel), false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun supportsBackPress(): Boolean = navigatorClient.currentScreen != null
}
