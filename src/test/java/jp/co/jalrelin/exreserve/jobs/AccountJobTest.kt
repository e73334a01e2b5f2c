package jp.co.jalrelin.exreserve.jobs

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.jalrelin.exreserve.activity.AboutAppActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.fragment.CopyrightFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.fragment.terms.TermsFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Jobs: the account menu opened from the dashboard, logout from it, and About with its
 * copyright and terms pages, against the stand-in servers (member 1234567890).
 */
class AccountJobTest : JobTest() {
    @Test
    fun theAccountButtonShowsTheMenu() {
        val shown = texts(account(login()))
        val app = RuntimeEnvironment.getApplication()
        // Texts are compared with the string resources, so the check follows whatever language the
        // resources resolve to. containsAll lets the menu show entries beyond these four.
        assertTrue(shown.toString(), shown.containsAll(listOf(R.string.account_customer_info, R.string.account_history,
            R.string.account_app_info, R.string.account_unsubscribe).map { app.getString(it) }))
    }

    @Test
    fun logoutGoesBackToLoginAndEndsTheServerSession() {
        val account = account(login())
        confirmLogout(account, DialogInterface.BUTTON_POSITIVE)
        // LoginActivity is awaited before the session check, so the server is read only after the
        // logout flow has moved on to login.
        await { started(account, LoginActivity::class.java) }
        assertTrue(account.isFinishing)
        assertTrue(servers.reservation().sessions().none { it.member?.loginId == "1234567890" })
    }

    @Test
    fun cancellingLogoutKeepsTheAccountScreenAndSession() {
        val account = account(login())
        confirmLogout(account, DialogInterface.BUTTON_NEGATIVE)
        // Idling the main looper lets the negative button's handling run before isFinishing is
        // read; without it the checks could pass before anything had happened.
        ShadowLooper.idleMainLooper()
        assertFalse(account.isFinishing)
        assertTrue(servers.reservation().sessions().any { it.member?.loginId == "1234567890" })
    }

    @Test
    fun aboutShowsTheAppAndOpensCopyrightAndTerms() {
        val account = account(login())
        click(account, account.getString(R.string.account_app_info))
        val about = open(account, AboutAppActivity::class.java)
        val shown = texts(about)
        assertTrue(shown.toString(), about.getString(R.string.service_express) in shown)
        about.findViewById<View>(R.id.copyright_button).press()
        // Fragment transactions commit on the main looper, so it is idled before the container is
        // read, and again after the terms button.
        ShadowLooper.idleMainLooper()
        assertTrue(about.supportFragmentManager.findFragmentById(R.id.container) is CopyrightFragment)
        about.supportFragmentManager.popBackStackImmediate()
        about.findViewById<View>(R.id.terms_button).press()
        ShadowLooper.idleMainLooper()
        assertTrue(about.supportFragmentManager.findFragmentById(R.id.container) is TermsFragment)
    }

    /**
     * Presses logout and idles so the confirmation fragment is added, then takes that
     * CustomDialogFragment with single(), which fails the test if there is none or more than one.
     * button is an AlertDialog button constant such as DialogInterface.BUTTON_POSITIVE.
     */
    private fun confirmLogout(account: FragmentActivity, button: Int) {
        account.findViewById<View>(R.id.account_logout_button).press()
        ShadowLooper.idleMainLooper()
        val confirm = account.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().single()
        (confirm.dialog as AlertDialog).getButton(button).press()
    }
}
