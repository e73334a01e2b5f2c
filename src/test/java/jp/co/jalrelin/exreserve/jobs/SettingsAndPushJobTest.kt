package jp.co.jalrelin.exreserve.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity
import jp.co.jalrelin.exreserve.activity.SettingActivity
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.or.R
import org.junit.After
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

/** Jobs: the push-notification history and the settings screen, from the dashboard (member 1234567890). */
@RunWith(RobolectricTestRunner::class)
class SettingsAndPushJobTest {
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
    fun pushHistoryListsTheMembersNotification() {
        val home = login()
        home.findViewById<View>(R.id.dashboard_push_notification_history_button).performClick()
        val intent = await { started(home, PushNotificationHistoryListActivity::class.java) }
        val list = Robolectric.buildActivity(PushNotificationHistoryListActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // The one notice of members.json, its message id in words (config message_0.xml)
        assertTrue(texts(list.window.decorView).contains("2026/01/01 00:00\nThank you for using the service."))
    }

    @Test
    fun settingsFromTheDashboardShowTheSettings() {
        val home = login()
        home.findViewById<View>(R.id.dashboard_account_button).performClick()
        val account = Robolectric.buildActivity(AccountActivity::class.java,
            await { started(home, AccountActivity::class.java) }).setup().get()
        ShadowLooper.idleMainLooper()
        button(account.window.decorView, account.getString(R.string.account_setting))!!.performClick()
        val intent = await { started(account, SettingActivity::class.java) }
        val setting = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val shown = texts(setting.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Train delay notifications", "Push notifications: on")))
        setting.findViewById<View>(R.id.setting_train_delay_button).performClick()
        val top = { (setting as SettingActivity).supportFragmentManager.findFragmentById(R.id.container) }
        // The profile's one-time page first (a code is on its way), then the code entry, then the delay settings
        await { top() as? UserInfoFragment }
        setting.findViewById<View>(R.id.user_info_edit_button).performClick()
        await { top() as? OnetimePasswordFragment }
        setting.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        setting.findViewById<View>(R.id.onetime_password_submit_button).performClick()
        val delay = await { top() as? SettingNotificationTrainDelayFragment }
        assertTrue(texts(delay.requireView()).containsAll(listOf("Notify me of delays on my reserved trains", "Save")))
    }

    private fun login(): Activity {
        val app = RuntimeEnvironment.getApplication()
        Terms.saveForeignTermsAgreement(app)
        Terms.save(app)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val login = Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
        ShadowLooper.idleMainLooper()
        login.findViewById<EditText>(R.id.login_id_input).setText("1234567890")
        login.findViewById<EditText>(R.id.password_input).setText("express123")
        login.findViewById<View>(R.id.login_button).performClick()
        val home = await { started(login, DashBoardActivity::class.java) }
        return Robolectric.buildActivity(DashBoardActivity::class.java, home).setup().get()
    }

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

    private fun button(view: View, text: String): View? = when (view) {
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { button(view.getChildAt(it), text) }
        is TextView -> view.takeIf { it.text == text }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
