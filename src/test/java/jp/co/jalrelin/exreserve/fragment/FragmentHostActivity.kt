/*
 * Its callbacks each append a fixed word to calls, in the order they happen, so tests can compare
 * the whole list. Subclasses add further listener interfaces and append to the same list.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.fragment.dialog.BiometricAlertDialogFragment
import jp.co.jalrelin.exreserve.fragment.terms.TermsFragment
import jp.co.jalrelin.exreserve.or.R

/**
 * Hosts one fragment in R.id.container and records the listener calls it makes.
 */
open class FragmentHostActivity : AppCompatActivity(), TermsFragment.OnTermsListener,
    BiometricAlertDialogFragment.BiometricAlertDialogListener {

    /**
     * Shared by this class and its subclasses; it is never cleared, so it covers everything since
     * the activity was created.
     */
    val calls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
    }

    fun show(fragment: Fragment) {
        // commitNow leaves the fragment's views in place when show returns, and replace removes
        // whatever the container showed before.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
    }

    override fun onTermsAgreed() { calls += "agreed" }
    override fun onTermsDeclined() { calls += "declined" }
    override fun onBiometricAlertDismissed() { calls += "dismissed" }
    override fun onBiometricAlertOpenSettings() { calls += "settings" }
    override fun onBiometricAlertDisabled() { calls += "disabled" }
}
