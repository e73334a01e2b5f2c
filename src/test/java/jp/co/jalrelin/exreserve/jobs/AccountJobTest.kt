package jp.co.jalrelin.exreserve.jobs

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.jalrelin.exreserve.activity.AboutAppActivity
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.fragment.CopyrightFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.fragment.terms.TermsFragment
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.or.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandInServers
import java.nio.file.Paths

/**
 * Jobs: the account menu opened from the dashboard, logout from it, and About with its
 * copyright and terms pages, against the stand-in servers (member 1234567890).
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobTest {
    private lateinit var servers: StandInServers

    @Before
    fun startServers() {
        servers = StandInServers.start(Paths.get("stubs/standin/data"))
        System.setProperty(ServerSetting.PROPERTY, servers.baseUrl())
    }

    @After
    fun stopServers() {
        servers.stop()
        System.clearProperty(ServerSetting.PROPERTY)
    }

    @Test
    fun theAccountButtonShowsTheMenu() {
        val shown = texts(account().window.decorView)
        val app = RuntimeEnvironment.getApplication()
        assertTrue(shown.toString(), shown.containsAll(listOf(R.string.account_customer_info, R.string.account_history,
            R.string.account_app_info, R.string.account_unsubscribe).map { app.getString(it) }))
    }

    @Test
    fun logoutGoesBackToLoginAndEndsTheServerSession() {
        val account = account()
        confirmLogout(account, DialogInterface.BUTTON_POSITIVE)
        await { started(account, LoginActivity::class.java) }
        assertTrue(account.isFinishing)
        assertTrue(servers.reservation().sessions().none { it.member?.loginId == "1234567890" })
    }

    @Test
    fun cancellingLogoutKeepsTheAccountScreenAndSession() {
        val account = account()
        confirmLogout(account, DialogInterface.BUTTON_NEGATIVE)
        ShadowLooper.idleMainLooper()
        assertFalse(account.isFinishing)
        assertTrue(servers.reservation().sessions().any { it.member?.loginId == "1234567890" })
    }

    @Test
    fun aboutShowsTheAppAndOpensCopyrightAndTerms() {
        val account = account()
        click(account, R.string.account_app_info)
        val about = Robolectric.buildActivity(AboutAppActivity::class.java,
            await { started(account, AboutAppActivity::class.java) }).setup().get()
        val shown = texts(about.window.decorView)
        assertTrue(shown.toString(), about.getString(R.string.service_express) in shown)
        about.findViewById<View>(R.id.copyright_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(about.supportFragmentManager.findFragmentById(R.id.container) is CopyrightFragment)
        about.supportFragmentManager.popBackStackImmediate()
        about.findViewById<View>(R.id.terms_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(about.supportFragmentManager.findFragmentById(R.id.container) is TermsFragment)
    }

    /** Logs in (terms taken as accepted) and opens the account screen from the dashboard. */
    private fun account(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        Terms.saveForeignTermsAgreement(app)
        Terms.save(app)
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        ShadowLooper.idleMainLooper()
        login.findViewById<EditText>(R.id.login_id_input).setText("1234567890")
        login.findViewById<EditText>(R.id.password_input).setText("express123")
        login.findViewById<View>(R.id.login_button).performClick()
        val home = Robolectric.buildActivity(DashBoardActivity::class.java,
            await { started(login, DashBoardActivity::class.java) }).setup().get()
        await { texts(home.window.decorView).takeIf { "Notification history (1)" in it } }
        home.findViewById<View>(R.id.dashboard_account_button).performClick()
        return Robolectric.buildActivity(AccountActivity::class.java, await { started(home, AccountActivity::class.java) })
            .setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun confirmLogout(account: FragmentActivity, button: Int) {
        account.findViewById<View>(R.id.account_logout_button).performClick()
        ShadowLooper.idleMainLooper()
        val confirm = account.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().single()
        (confirm.dialog as AlertDialog).getButton(button).performClick()
    }

    private fun click(activity: Activity, label: Int) {
        val text = activity.getString(label)
        views(activity.window.decorView).first { it is TextView && it.text == text }.performClick()
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun started(from: Activity, type: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    private fun <T> await(get: () -> T?): T {
        repeat(250) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun texts(view: View): List<String> = views(view)
        .filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }
}
