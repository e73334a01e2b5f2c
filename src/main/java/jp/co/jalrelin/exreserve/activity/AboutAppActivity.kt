package jp.co.jalrelin.exreserve.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import javax.inject.Inject
import jp.co.jalrelin.exreserve.databinding.ActivityAboutBinding
import jp.co.jalrelin.exreserve.fragment.AboutAppFragment
import jp.co.jalrelin.exreserve.fragment.CopyrightFragment
import jp.co.jalrelin.exreserve.fragment.terms.TermsFragment
import jp.co.jalrelin.exreserve.manager.UserAccountManager
import jp.co.jalrelin.exreserve.model.retrofit.code.MemberType
import jp.co.jalrelin.exreserve.or.R

class AboutAppActivity : BaseActivity(), AboutAppFragment.OnSettingListener {

    @Inject lateinit var userAccountManager: UserAccountManager

    private lateinit var binding: ActivityAboutBinding

    /**
     * Read only on first use; an intent without this extra makes the cast fail.
     */
    private val memberType: MemberType by lazy {
        intent.getSerializableExtra(BUNDLE_MEMBER_TYPE) as MemberType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before userAccountManager is used.
        appComponent.injectAboutAppActivity(this)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyNavigationBarStyle(binding.root, binding.toolbar)
        setSupportActionBar(binding.toolbar)

        showAboutAppFragment()
    }

    private fun showFragment(fragment: Fragment) {
        addFragment(R.id.container, fragment, animate = false)
    }

    private fun showAboutAppFragment() {
        // A replace, so the base screen is not stacked on top of any fragment already in the
        // container.
        replaceFragment(R.id.container, AboutAppFragment.newInstance(memberType), animate = false)
    }

    override fun onCopyrightSelected() {
        showFragment(CopyrightFragment.newInstance())
    }

    override fun onTermsSelected() {
        showFragment(TermsFragment.newInstance(false))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Routes through the dispatcher so that registered back callbacks and added
                // fragments are handled as for the system back action.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        private const val BUNDLE_MEMBER_TYPE = "BUNDLE_MEMBER_TYPE"

        fun createIntent(context: Context, memberType: MemberType): Intent {
            val intent = Intent(context, AboutAppActivity::class.java)
            intent.putExtra(BUNDLE_MEMBER_TYPE, memberType)
            return intent
        }
    }
}
