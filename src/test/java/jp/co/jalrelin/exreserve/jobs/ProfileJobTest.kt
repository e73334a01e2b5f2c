/*
 * Drives the profile, train-delay and external-link screens end to end as member 1234567890, and
 * checks each result on the reservation server's record for that member rather than on the screen
 * alone. Most tests start from the private helpers. profileCodePage walks from the dashboard
 * through the account menu to the profile's one-time code page. unlockedProfile then enters the
 * code last sent by mail and waits for the edit form, and trainDelaySettings does the same for the
 * delay settings. Each await block yields null until its screen, dialog or message exists, so each
 * step runs only once the app has reached it.
 */
package jp.co.jalrelin.exreserve.jobs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.EditUserActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkCallbackActivity
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardInputFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.dialog.ConfirmExternalIdUnlinkDialogFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.BaseEditUserInfoFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingIvrScreen
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingMailScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs: the member's profile from the account menu behind a one-time code (its relief and a wrong code), the
 * train-delay settings, and external service links, behind a one-time code for a two-factor member (member 1234567890).
 */
class ProfileJobTest : JobTest() {
    @Test
    fun editingTheProfileAfterTheCodeSavesTheNewName() {
        val edit = unlockedProfile()
        edit.findViewById<EditText>(R.id.edit_user_info_name).apply { requestFocus(); setText("Yamada Jiro") }
        edit.findViewById<View>(R.id.edit_user_info_register_button).press()
        // Saving returns to the dashboard, and the server record is read only after that start is
        // seen, so the name check waits for the save.
        await { started(edit, DashBoardActivity::class.java) }
        assertEquals("Yamada Jiro", servers.reservation().member("1234567890").name)
    }

    @Test
    fun theGenderTickedOnTheProfileIsThereWhenItOpensAgain() {
        val edit = unlockedProfile()
        edit.findViewById<View>(R.id.edit_user_info_male_check).press()
        edit.findViewById<EditText>(R.id.edit_user_info_name).apply { requestFocus(); setText("Yamada Jiro") }
        edit.findViewById<View>(R.id.edit_user_info_register_button).press()
        // Reopens the profile from the dashboard that the save started, which needs a fresh
        // one-time code, so the ticked box is read on a new profile screen and not on the one just
        // edited.
        val again = unlockedProfile(open(edit, DashBoardActivity::class.java))
        assertTrue(again.findViewById<CheckBox>(R.id.edit_user_info_male_check).isChecked)
    }

    @Test
    fun changingTheCreditCardFromTheProfileChangesTheMembersCard() {
        val edit = unlockedProfile()
        // The lambda reads the container again on each call, so each await sees the fragment that
        // fills it at that moment, not the one present when the lambda was made.
        val top = { edit.supportFragmentManager.findFragmentById(R.id.container) }
        edit.findViewById<View>(R.id.edit_user_info_credit_card_button).press()
        val input = await { top() as? CreditCardInputFragment }.requireView()
        // The expiry goes in as month 4 and two-digit year 30; the final assertion expects the
        // server to keep it as 0430, the month padded to two digits and placed before the year.
        listOf(R.id.card_number_text to "4012888888881881", R.id.expiry_month_text to "4", R.id.expiry_year_text to "30",
            R.id.cardholder_name_text to "TARO YAMADA").forEach { (id, text) -> input.findViewById<EditText>(id).setText(text) }
        input.findViewById<View>(R.id.next_button).press()
        // The notice page follows the input page, and its own next button confirms the change.
        await { top() as? CreditCardNoticeFragment }.requireView().findViewById<View>(R.id.next_button).press()
        await { top() as? BaseEditUserInfoFragment }
        // Once the edit form is back, a CustomDialogFragment carries the confirmation; the lambda
        // stays null until that fragment has built its dialog, whose window's views hold the
        // message.
        val dialog = await { edit.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull()?.dialog }
        assertTrue("Your card information has been changed." in texts(dialog.window!!.decorView))
        val card = servers.reservation().member("1234567890").card
        assertEquals(listOf("4012888888881881", "0430"), listOf(card.number, card.expiration))
    }

    @Test
    fun savingTheTrainDelaySettingsKeepsThemOnTheServer() {
        val setting = trainDelaySettings()
        // The switch is set directly and the spinner moved to position 2; the test expects the
        // server to keep these as trainDelay 1 and a minimum time of 0100.
        setting.findViewById<CompoundButton>(R.id.train_delay_enabled_switch).isChecked = true
        setting.findViewById<Spinner>(R.id.train_delay_min_time_spinner).setSelection(2)
        setting.findViewById<View>(R.id.train_delay_save_button).press()
        // Waits for the dashboard before reading the server, so the saved values are the ones
        // checked.
        await { started(setting, DashBoardActivity::class.java) }
        val member = servers.reservation().member("1234567890")
        assertEquals(listOf("1", "0100"), listOf(member.trainDelay, member.trainDelayMinTime))
    }

    @Test
    fun linkingThroughTheSitesSignInAndUnlinkingChangeTheMembersLinks() {
        val home = login()
        home.findViewById<View>(R.id.dashboard_account_button).press()
        val account = open(home, AccountActivity::class.java)
        click(account, account.getString(R.string.account_external_service_link))
        // The link activity is built from the intent the account screen started, so the test holds
        // its controller and can later hand it a new intent.
        val controller = Robolectric.buildActivity(ExternalServiceLinkActivity::class.java,
            await { started(account, ExternalServiceLinkActivity::class.java) }).setup()
        val link = controller.get()
        click(link, "Link Partner Points")
        // The accept button appears only after a link is chosen; the lambda stays null until the
        // button exists and is shown.
        await { link.findViewById<View>(R.id.accept_button)?.takeIf { it.isShown } }.press()
        // The browser opens the site's sign-in page; the site hands the result back through the app link
        val browser = await { shadowOf(link).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        // Redirects are not followed, so the site's reply keeps its Location header, which holds
        // the app link the site hands back.
        val site = (URL(browser.dataString).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val appLink = Intent(Intent.ACTION_VIEW, Uri.parse(site.getHeaderField("Location")))
        // The callback activity gets the app link as a browser would deliver it, and it starts the
        // next activity itself.
        val callback = Robolectric.buildActivity(ExternalServiceLinkCallbackActivity::class.java, appLink).setup().get()
        // That started intent goes to the link activity that is already running, through its
        // controller, instead of launching a second link screen.
        controller.newIntent(shadowOf(callback).nextStartedActivity)
        await { link.takeIf { "Unlink Partner Points" in texts(it) } }
        // After the callback the member record lists exactly one linked service, PP01.
        assertEquals(listOf("PP01"), servers.reservation().member("1234567890").linkedServices)

        click(link, "Unlink Partner Points")
        val confirm = await { link.supportFragmentManager.fragments.filterIsInstance<ConfirmExternalIdUnlinkDialogFragment>().firstOrNull() }
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).press()
        await { link.takeIf { "Link Partner Points" in texts(it) } }
        assertTrue(servers.reservation().member("1234567890").linkedServices.isEmpty())
    }

    @Test
    fun aLinksCodeThatDidNotArriveComesByPhoneCallAndOpensTheLinks() {
        val home = login()
        servers.reservation().member("1234567890").twoFactor = true // the service links then ask a one-time code
        val account = account(home)
        click(account, account.getString(R.string.account_external_service_link))
        val link = open(account, ExternalServiceLinkActivity::class.java)
        // With two-factor on, the link activity shows the one-time code fragment before any link
        // is offered.
        await { link.supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment }
        link.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { link.findViewById<View>(R.id.onetime_password_relief_ivr_button).takeIf { it.isShown } }.press()
        // Waits until the newest outbox message is a voice one; its code is what the phone call
        // carries.
        val call = await { servers.reservation().outbox().lastOrNull()?.takeIf { it.channel == "voice" } }
        assertEquals("090-1111-2222", call.to)
        enterCode(link, call.code)
        // Entering the call's code opens the links page, which is recognised by its Link label.
        await { link.takeIf { "Link Partner Points" in texts(it) } }
    }

    @Test
    fun aCodeThatDidNotArriveComesByVoiceCallAndUnlocksTheProfile() {
        val edit = profileCodePage()
        edit.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { edit.findViewById<View>(R.id.onetime_password_relief_ivr_button).takeIf { it.isShown } }.press()
        val call = await { servers.reservation().outbox().lastOrNull()?.takeIf { it.channel == "voice" } }
        assertEquals("090-1111-2222", call.to)
        // The code goes in on the call's page (RSWP350A829), by that page's own action
        await { (edit as EditUserActivity).navigatorClient.currentScreen as? ConfirmationNumberNonDeliveryReliefSendingIvrScreen }
        enterCode(edit, call.code)
        await { edit.supportFragmentManager.findFragmentById(R.id.container) as? BaseEditUserInfoFragment }
    }

    @Test
    fun aCodeThatDidNotArriveComesAgainByMailAndGoesInOnTheMailPage() {
        val edit = profileCodePage()
        // The outbox size is noted before the relief request, so messages sent earlier, such as
        // the first mailed code, are dropped and only a newer mail can match.
        val first = servers.reservation().outbox().size
        edit.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { edit.findViewById<View>(R.id.onetime_password_relief_mail_button).takeIf { it.isShown } }.press()
        val mail = await { servers.reservation().outbox().drop(first).lastOrNull()?.takeIf { it.channel == "mail" } }
        assertEquals("taro@mail.example", mail.to)
        // The mail relief leads to its own navigator screen, and the code is entered there.
        await { (edit as EditUserActivity).navigatorClient.currentScreen as? ConfirmationNumberNonDeliveryReliefSendingMailScreen }
        enterCode(edit, mail.code)
        await { edit.supportFragmentManager.findFragmentById(R.id.container) as? BaseEditUserInfoFragment }
    }

    @Test
    fun aWrongCodeKeepsTheProfileLocked() {
        val edit = profileCodePage()
        enterCode(edit, "12345") // codes have six digits
        // The server's error page, and the code page stays for another try
        val error = await { started(edit, ErrorActivity::class.java) }
        // Every extra of the error activity's intent is read, and exactly one must be a
        // NavigatorError; single() fails if there are none or several.
        assertEquals("WMUR0601E", error.extras!!.keySet().map { error.extras!!.get(it) }.filterIsInstance<NavigatorError>().single().errorCode)
        // The code fragment still fills the container, so the member can try again.
        assertTrue(edit.supportFragmentManager.findFragmentById(R.id.container) is OnetimePasswordFragment)
    }

    /** Opens the profile from the account menu: its one-time code page, the code mailed to the member. */
    private fun profileCodePage(home: DashBoardActivity = login()): FragmentActivity {
        home.findViewById<View>(R.id.dashboard_account_button).press()
        val account = open(home, AccountActivity::class.java)
        click(account, account.getString(R.string.account_customer_info))
        val edit = open(account, EditUserActivity::class.java)
        val top = { edit.supportFragmentManager.findFragmentById(R.id.container) }
        // The profile first shows its read-only view, and only its edit button leads to the
        // one-time code.
        await { top() as? UserInfoFragment }
        edit.findViewById<View>(R.id.user_info_edit_button).press()
        await { top() as? OnetimePasswordFragment }
        return edit
    }

    /** The profile unlocked with the mailed code. */
    private fun unlockedProfile(home: DashBoardActivity = login()): FragmentActivity {
        val edit = profileCodePage(home)
        // The code is taken from the server's record of what it last sent, so the test does not
        // have to read any message.
        enterCode(edit, servers.reservation().lastCodeSentTo("taro@mail.example"))
        await { edit.supportFragmentManager.findFragmentById(R.id.container) as? BaseEditUserInfoFragment }
        return edit
    }

    /** Opens the train-delay settings from the settings screen, unlocked with the mailed code. */
    private fun trainDelaySettings(): FragmentActivity {
        // trainDelayCodePage brings the settings to their code page, and the code is then entered
        // the same way as for the profile.
        val setting = trainDelayCodePage(login())
        enterCode(setting, servers.reservation().lastCodeSentTo("taro@mail.example"))
        await { setting.supportFragmentManager.findFragmentById(R.id.container) as? SettingNotificationTrainDelayFragment }
        return setting
    }
}
