/*
 * These tests drive the app's activities under Robolectric through failure and recovery paths: an
 * error page after a failed request, a wrong or undelivered one-time code, the member ID reminder,
 * and the terms screen shown at login. Each test first sets server state through
 * servers.reservation(), such as an unreachable mail address or agreed = false. It then presses
 * views with helpers inherited from JobTest. It checks both the screens and the server's own
 * records: its outbox, its sessions and the member entry. The private helpers unAgreed and
 * idReminder both begin from loginScreen() and return the activity the login page opens.
 */
package jp.co.jalrelin.exreserve.jobs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.IDReminderActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.terms.UnAgreeForeignActivity
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderRegisterFragment
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingIvrScreen
import jp.co.jalrelin.exreserve.screen.passreminder.PasswordReminderInputOnetimeScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProgressDialog

/**
 * Jobs: the error screen's menu and back buttons after a server error while logged in, the member
 * ID reminder from the login page, the password reminder's code that did not arrive, and a member who has not agreed to the terms accepting them at
 * login (foreign build: UnAgreeForeignActivity), against the stand-in (member 1234567890).
 */
class ErrorAndReminderJobTest : JobTest() {
    @Test
    fun anErrorOnTheMenusPageLeadsBackToTheDashboardWithTheServersMenu() {
        // home is kept because the dashboard's controller is looked up later by identity to
        // deliver the error page's intent.
        val home = login()
        // The member's only address bounces now: the profile's one-time code can't be mailed.
        servers.reservation().member("1234567890").mails[0].reachable = false
        // Opening the customer information needs a mailed one-time code, so with the address
        // unreachable the request fails and ErrorActivity opens instead of the profile.
        home.findViewById<View>(R.id.dashboard_account_button).press()
        val account = open(home, AccountActivity::class.java)
        click(account, account.getString(R.string.account_customer_info))
        val error = open(account, ErrorActivity::class.java)
        error.findViewById<View>(R.id.error_button).press()
        // started hands back the Intent the error page launched, and !! fails the test if it
        // launched none; the menu travels as a serializable extra keyed by MenuViewModel's simple
        // class name.
        val menu = started(error, DashBoardActivity::class.java)!!
        assertTrue(menu.getSerializableExtra(MenuViewModel::class.java.simpleName) is MenuViewModel)
        assertTrue(error.isFinishing)
        // The intent goes to the running dashboard, whose controller is found by identity in
        // created, the way a new intent reaches an activity already on screen; the dashboard then
        // shows the server's menu.
        created.first { it.get() === home }.newIntent(menu)
        assertTrue(texts(home).contains("Notification history (1)"))
        // The failed request did not end the login, because the server still holds a session for
        // the member.
        assertTrue(servers.reservation().sessions().any { it.member?.loginId == "1234567890" })
    }

    @Test
    fun aWrongCodeOffersTheWayBackToTheCodeEntryWhoseReliefTellsWhatToDo() {
        val setting = trainDelayCodePage(login())
        val code = servers.reservation().lastCodeSentTo("taro@mail.example")
        // Enters a code that cannot match: if the real code is "000000" it sends "111111", and any
        // other code, such as "482913", gets "000000".
        enterCode(setting, if (code == "000000") "111111" else "000000")
        backFromTheErrorPage(setting)
        // Back on the code entry (the server's page too), still logged in: the right code goes on.
        assertTrue(setting.navigatorClient.currentScreen is EditUserInputOnetimeScreen)
        // "The code did not arrive" shows the relief page's text on what to do; the code still goes in.
        setting.findViewById<View>(R.id.onetime_password_relief_button).press()
        // await polls until the relief message is visible and returns the view, so the text is
        // only read once it is shown.
        val relief = await { setting.findViewById<TextView>(R.id.onetime_password_relief_message_text).takeIf { it.isShown } }
        assertTrue(relief.text.startsWith("If no code has arrived"))
        // The code read before the error still works, so neither the error nor the relief page
        // replaced it on the server.
        enterCode(setting, code)
        // Success is judged by the train-delay settings fragment taking the container.
        await { setting.supportFragmentManager.findFragmentById(R.id.container) as? SettingNotificationTrainDelayFragment }
    }

    @Test
    fun theIdReminderMailsTheMembersId() {
        val reminder = idReminder()
        reminder.findViewById<EditText>(R.id.mail_address_text).setText("taro@mail.example")
        reminder.findViewById<View>(R.id.send_button).press()
        val sent = await { reminder.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull() }
        // The ID reminder's mail carries the login ID where lastCodeSentTo reads a code, so the
        // member's ID is what went out.
        assertEquals("1234567890", servers.reservation().lastCodeSentTo("taro@mail.example"))
        assertTrue(texts(sent.dialog!!.window!!.decorView).contains(reminder.getString(R.string.id_reminder_sent)))
        (sent.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).press()
        // Idling runs the dialog's click handling, which is what finishes the reminder activity.
        ShadowLooper.idleMainLooper()
        assertTrue(reminder.isFinishing)
    }

    @Test
    fun anUnknownAddressShowsTheErrorAndKeepsTheForm() {
        val reminder = idReminder()
        val send = reminder.findViewById<View>(R.id.send_button)
        // The send button starts disabled while the address field is empty.
        assertFalse(send.isEnabled)
        reminder.findViewById<EditText>(R.id.mail_address_text).setText("nobody@mail.example")
        send.press()
        backFromTheErrorPage(reminder)
        assertFalse(reminder.isFinishing)
        // An unknown address sends nothing: the server's outbox holds no message at all.
        assertTrue(servers.reservation().outbox().isEmpty())
    }

    @Test
    fun aPasswordReminderCodeThatDidNotArriveComesByMailAgainOrByPhoneCall() {
        val reminder = passwordReminderCodePage()
        // idle waits until no progress dialog is showing, so each press comes after the previous
        // request has finished.
        val idle = { await { reminder.takeIf { ShadowProgressDialog.getLatestDialog()?.isShowing != true } } }
        // The outbox size is counted first so that drop(sent) below looks only at mail produced by
        // this relief request.
        val sent = servers.reservation().outbox().size
        reminder.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { reminder.findViewById<View>(R.id.onetime_password_relief_mail_button).takeIf { it.isShown } }.press()
        val mail = await { servers.reservation().outbox().drop(sent).lastOrNull() }
        assertEquals(listOf("mail", "taro@mail.example"), listOf(mail.channel, mail.to))
        idle()
        // The relief menu is opened again to reach the phone option.
        reminder.findViewById<View>(R.id.onetime_password_relief_button).press()
        idle()
        reminder.findViewById<View>(R.id.onetime_password_relief_ivr_button).press()
        // The wait is for a voice entry, because the last outbox entry may still be the earlier
        // mail.
        val call = await { servers.reservation().outbox().lastOrNull()?.takeIf { it.channel == "voice" } }
        assertEquals("090-1111-2222", call.to)
        // The code spoken in the call is accepted, and the flow reaches the password registration
        // fragment.
        enterCode(reminder, call.code)
        await { reminder.supportFragmentManager.findFragmentById(R.id.container) as? PassReminderRegisterFragment }
    }

    @Test
    fun aPasswordReminderCodeComesByMailAgainAfterThePhoneCallAndTheCodePageStays() {
        val reminder = passwordReminderCodePage()
        reminder.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { reminder.findViewById<View>(R.id.onetime_password_relief_ivr_button).takeIf { it.isShown } }.press()
        // Choosing the phone call moves the server-side navigator to the IVR sending screen before
        // the mail option is pressed.
        await { reminder.navigatorClient.currentScreen as? ConfirmationNumberNonDeliveryReliefSendingIvrScreen }
        // By mail from the call's page: the mail goes out and the code page stays for its code
        reminder.findViewById<View>(R.id.onetime_password_relief_mail_button).press()
        // The newest outbox entry must be a mail, so the call's page sent the mail itself.
        val mail = await { servers.reservation().outbox().last().takeIf { it.channel == "mail" } }
        // The navigator returns to the code input screen, where the mailed code is then entered.
        await { reminder.navigatorClient.currentScreen as? PasswordReminderInputOnetimeScreen }
        enterCode(reminder, mail.code)
        await { top(reminder) as? PassReminderRegisterFragment }
    }

    @Test
    fun aMemberWhoHasNotAgreedAcceptsTheTermsAndReachesTheDashboard() {
        // agreed is set to false before logging in; the member object is kept so the flag can be
        // read after the terms screen.
        val member = servers.reservation().member("1234567890").apply { agreed = false }
        val terms = unAgreed()
        terms.findViewById<View>(R.id.accept_button).press()
        await { started(terms, DashBoardActivity::class.java) }
        assertTrue(member.agreed)
    }

    @Test
    fun backingOutOfTheTermsReturnsToLoginNotLoggedIn() {
        val member = servers.reservation().member("1234567890").apply { agreed = false }
        val terms = unAgreed()
        // Uses the back dispatcher, not a button, as the way out of the terms.
        terms.onBackPressedDispatcher.onBackPressed()
        await { started(terms, LoginActivity::class.java) }
        assertFalse(member.agreed)
        // Backing out leaves no session for the member, so the login did not complete.
        assertTrue(servers.reservation().sessions().none { it.member?.loginId == "1234567890" })
    }

    /** Logs in as the member who has not agreed: the app shows the terms to accept. */
    private fun unAgreed(): UnAgreeForeignActivity {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.login_id_input).setText("1234567890")
        login.findViewById<EditText>(R.id.password_input).setText("express123")
        login.findViewById<View>(R.id.login_button).press()
        // Because the member has not agreed, the login opens UnAgreeForeignActivity rather than
        // the dashboard, and open waits for it.
        return open(login, UnAgreeForeignActivity::class.java)
    }

    private fun idReminder(): IDReminderActivity {
        val login = loginScreen()
        login.findViewById<View>(R.id.id_reminder_button).press()
        return open(login, IDReminderActivity::class.java)
    }
}
