/*
 * Shows one DelayHelpFragment built from a message passed through newIntent, under the shared
 * detail layout and toolbar. Toolbar Up goes through the back dispatcher, and back handling counts
 * as supported only while NavigatorClient reports a current screen.
 */
package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import javax.inject.Inject
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.ActivityDetailBinding
import jp.co.jalrelin.exreserve.fragment.reserve.DelayHelpFragment
import jp.co.jalrelin.exreserve.or.R

class DelayHelpActivity : BaseActivity() {

    @Inject
    lateinit var navigatorClient: NavigatorClient

    private lateinit var binding: ActivityDetailBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appComponent.injectDelayHelpActivity(this)

        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)

        // A missing intent or extra gives the fragment an empty message rather than null.
        val message = intent?.getStringExtra(ARG_MESSAGE) ?: ""
        replaceFragment(
            R.id.container,
            DelayHelpFragment.newInstance(message),
            false
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Routes Up through the back dispatcher so it gets the same handling as the system
                // back key.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun supportsBackPress(): Boolean = navigatorClient.getCurrentScreen() != null

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newIntent(
            context: Context,
            message: String
        ): Intent {
            // The message is the only extra this activity reads.
            return Intent(context, DelayHelpActivity::class.java)
                .putExtra(ARG_MESSAGE, message)
        }
    }
}
