/*
 * Checks two routes from the dashboard for member 1234567890: the push-notification history, and
 * the settings screen down to its train-delay page. Both tests log in, press a dashboard button,
 * take the activity it starts and read its visible texts. The settings test then passes the
 * profile's one-time code step with the code the server last mailed.
 */
package jp.co.jalrelin.exreserve.jobs

import android.view.View
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity
import jp.co.jalrelin.exreserve.activity.SettingActivity
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs: the push-notification history and the settings screen, from the dashboard (member 1234567890). */
class SettingsAndPushJobTest : JobTest() {
    @Test
    fun pushHistoryListsTheMembersNotification() {
        val home = login()
        home.findViewById<View>(R.id.dashboard_push_notification_history_button).press()
        // The history activity is the one the dashboard button started.
        val list = open(home, PushNotificationHistoryListActivity::class.java)
        // The one notice of members.json, its message id in words (config message_0.xml)
        assertTrue(texts(list).contains("2026/01/01 00:00\nThank you for using the service."))
    }

    @Test
    fun settingsFromTheDashboardShowTheSettings() {
        val home = login()
        home.findViewById<View>(R.id.dashboard_account_button).press()
        val account = open(home, AccountActivity::class.java)
        click(account, account.getString(R.string.account_setting))
        val setting = open(account, SettingActivity::class.java)
        val shown = texts(setting)
        assertTrue(shown.toString(), shown.containsAll(listOf("Train delay notifications", "Push notifications: on")))
        setting.findViewById<View>(R.id.setting_train_delay_button).press()
        // The lambda reads the container again on each call, so every await sees the fragment that
        // is current at that moment.
        val top = { setting.supportFragmentManager.findFragmentById(R.id.container) }
        // The profile's one-time page first (a code is on its way), then the code entry, then the delay settings
        await { top() as? UserInfoFragment }
        setting.findViewById<View>(R.id.user_info_edit_button).press()
        await { top() as? OnetimePasswordFragment }
        // The code is taken from the server's record, not from the screen.
        enterCode(setting, servers.reservation().lastCodeSentTo("taro@mail.example"))
        val delay = await { top() as? SettingNotificationTrainDelayFragment }
        // The texts are read from the delay fragment's own view, not from the whole settings
        // screen.
        assertTrue(texts(delay.requireView()).containsAll(listOf("Notify me of delays on my reserved trains", "Save")))
    }
}
