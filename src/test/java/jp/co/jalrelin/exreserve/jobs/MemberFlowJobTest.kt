package jp.co.jalrelin.exreserve.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.RegisterActivateActivity
import jp.co.jalrelin.exreserve.activity.RegisterUserActivity
import jp.co.jalrelin.exreserve.activity.UnReachMailActivity
import jp.co.jalrelin.exreserve.activity.UnsubscribeActivity
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardInputFragment
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardNoticeFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailChangeFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailCheckFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailCompleteFragment
import jp.co.jalrelin.exreserve.fragment.mail.unreach.UnReachMailFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderRegisterFragment
import jp.co.jalrelin.exreserve.fragment.terms.RegisterTermsListFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UnsubscribeCompleteFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UnsubscribeConfirmFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UnsubscribeFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterCompleteFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterConfirmFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputPasswordFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputPersonalIdFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputUserInfoFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterTemporaryFragment
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Jobs of a member's account, from the login screen's links and the account menu, against the
 * stand-in servers: sign-up and activation, password reminder, mail fix, unsubscribing.
 */
class MemberFlowJobTest : JobTest() {
    @Test
    fun signUpThenTheActivationLinkAndLogin() {
        val login = loginScreen()
        login.findViewById<View>(R.id.register_button).press()
        val register = open(login, RegisterUserActivity::class.java)
        register.findViewById<View>(R.id.accept_button).press()
        // Idling lets the personal-ID page replace the terms page, so the fields filled next exist
        // in the activity.
        ShadowLooper.idleMainLooper()
        fill(register, R.id.card_number_text to "4012888888881881", R.id.birth_year_text to "1985",
            R.id.birth_month_text to "7", R.id.birth_day_text to "3", R.id.phone_number_text to "09077778888")
        register.findViewById<View>(R.id.next_button).press()
        // The caller's fields are typed after signUpForm's own, so a same-id entry here would
        // override the form's default.
        signUpForm(register, R.id.register_user_info_mail1 to "new@mail.example", R.id.register_user_info_station to "130")
        await { top(register) as? RegisterConfirmFragment }
        register.findViewById<View>(R.id.register_button).press()
        // The code goes to the phone number from the personal-ID step because signUpForm ticks "by
        // SMS".
        await { top(register) as? OnetimePasswordFragment }
        // Sign-up has no relief for a code that did not arrive: its code page offers none.
        assertFalse(register.findViewById<View>(R.id.onetime_password_relief_button).isShown)
        enterCode(register, servers.reservation().lastCodeSentTo("09077778888"))
        await { top(register) as? RegisterTemporaryFragment }
        register.findViewById<View>(R.id.login_button).press()
        // Only the intent is awaited; the login page is not built, since the test only needs to
        // know it was started.
        await { started(register, LoginActivity::class.java) }

        // The stand-in holds the member (Nagoya, codes by SMS, the card given, "Male" unticked) and has mailed the activation link's key.
        val member = servers.reservation().sessions().mapNotNull { it.member }.single { it.mails.any { m -> m.address == "new@mail.example" } }
        assertEquals(listOf("130", "1", "4012888888881881", "2"), listOf(member.nearestStation, member.noticeType, member.card?.number, member.gender))
        val key = servers.reservation().lastCodeSentTo("new@mail.example")
        assertEquals(key, member.activationKey)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://service1.railway.example/RSV_P/signup_activate?_encParam=$key"))
        // Resolving through the package manager checks that the manifest routes this link to the
        // activation screen.
        assertEquals(RegisterActivateActivity::class.java.name, app().packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // Built directly from the link rather than through open(), because no activity of the app
        // starts it.
        val activate = Robolectric.buildActivity(RegisterActivateActivity::class.java, link).setup().get()
        // This foreign build refuses the link (readEncParam), so the key stays unused.
        await { started(activate, ErrorActivity::class.java) }
        assertEquals(key, member.activationKey)
        // The member's own login ID and the password signUpForm typed must still work after the
        // refused activation.
        login(member.loginId, "newpass123")
    }

    @Test
    fun smartExSignUpWithACardThenLogin() {
        val login = loginScreen()
        login.findViewById<View>(R.id.service_smart_ex_radio).press()
        login.findViewById<View>(R.id.register_button).press()
        val register = open(login, RegisterUserActivity::class.java)
        register.findViewById<View>(R.id.accept_button).press()
        // The smart-EX form asks for kana and a split phone number; these are added to
        // signUpForm's common fields.
        signUpForm(register, R.id.register_user_info_mail1 to "ex@mail.example", R.id.register_user_info_name_kana to "シン カイイン",
            R.id.register_user_info_phone_first to "090", R.id.register_user_info_phone_middle to "1234",
            R.id.register_user_info_phone_last to "5678", R.id.register_user_info_station to "160")
        // A refused card (check digit): the error page's button closes onto the card step, where a good card goes on
        enterCard(register, "4012888888881882")
        // backFromTheErrorPage asserts that the error page finishes without starting anything,
        // leaving the card step in front.
        backFromTheErrorPage(register)
        enterCard(register, "4111111111111111")
        await { top(register) as? ICCardInputFragment }
        fill(register, R.id.ic_card_input_number_text to "JE12345678901234")
        register.findViewById<View>(R.id.ic_card_input_button).press()
        // Another card from the confirm page, which comes back to the confirm page
        await { top(register) as? RegisterConfirmFragment }.requireView().findViewById<View>(R.id.credit_card_button).press()
        enterCard(register, "5555555555554444")
        await { top(register) as? RegisterConfirmFragment }
        register.findViewById<View>(R.id.register_button).press()
        val codePage = await { top(register) as? OnetimePasswordFragment }
        // The code again with "by SMS" ticked: it goes to the phone, not to the mail address
        val sent = servers.reservation().outbox().size
        // press() toggles the box, so this ticks it only if it is unticked when the code page
        // opens.
        register.findViewById<CheckBox>(R.id.onetime_password_sms_check).press()
        register.findViewById<View>(R.id.onetime_password_resend_button).press()
        val again = await { servers.reservation().outbox().drop(sent).lastOrNull() }
        assertEquals(listOf("sms", "090-1234-5678"), listOf(again.channel, again.to))
        // The answer comes after the stand-in has sent the code: wait for the new code page it opens
        await { (top(register) as? OnetimePasswordFragment)?.takeIf { it !== codePage } }
        val code = servers.reservation().lastCodeSentTo("090-1234-5678")
        // The wrong code is chosen to differ from the real one: a real "000000" gets "111111", and
        // any other real code gets "000000".
        enterCode(register, if (code == "000000") "111111" else "000000")
        backFromTheErrorPage(register)
        // After the error page closes, the same code page is in front, so the right code can be
        // entered without resending.
        assertTrue(top(register) is OnetimePasswordFragment)
        enterCode(register, code)
        await { top(register) as? RegisterCompleteFragment }
        register.findViewById<View>(R.id.login_button).press()
        await { started(register, LoginActivity::class.java) }

        // The stand-in holds the new member (its mail address the ID) with the card given last, Kyoto, the phone and codes by SMS.
        val member = servers.reservation().member("ex@mail.example")
        // The card is the third one given (from the confirm page), which shows that the later card
        // replaced the earlier one.
        assertEquals(listOf("5555555555554444", "160", "090-1234-5678", "1"),
            listOf(member.card?.number, member.nearestStation, member.phone, member.noticeType))
        login("ex@mail.example", "newpass123")
    }

    @Test
    fun aBadBirthDateOrCardNumberStopsTheSignUp() {
        val login = loginScreen()
        login.findViewById<View>(R.id.register_button).press()
        val register = open(login, RegisterUserActivity::class.java)
        register.findViewById<View>(R.id.accept_button).press()
        ShadowLooper.idleMainLooper()
        fill(register, R.id.card_number_text to "4012888888881882", R.id.birth_year_text to "1985",
            R.id.birth_month_text to "13", R.id.birth_day_text to "3", R.id.phone_number_text to "09077778888")
        val next = register.findViewById<View>(R.id.next_button)
        // With birth month 13 the page keeps its next button disabled; press() asserts isEnabled,
        // so it could not be pressed here.
        assertFalse(next.isEnabled)
        fill(register, R.id.birth_month_text to "7")
        // Correcting only the month enables the button while the bad card number stays, so the
        // server is the one that refuses it.
        next.press()
        // The mistyped card number (check digit) is refused by the server; the form stays.
        val error = await { started(register, ErrorActivity::class.java) }
        // ErrorActivity gets its NavigatorError as a Serializable extra under its simple class
        // name.
        assertEquals("WMUR0701E", (error.extras!!.getSerializable(ErrorActivity::class.java.simpleName) as NavigatorError).errorCode)
        // The personal-ID page stays in front behind the error page, so the member can retype the
        // card.
        assertTrue(top(register) is RegisterInputPersonalIdFragment)
    }

    @Test
    fun passwordReminderSetsANewPassword() {
        val reminder = passwordReminderCodePage()
        // The reminder's code goes to the member's mail address, not to the phone number typed on
        // the reminder form.
        enterCode(reminder, servers.reservation().lastCodeSentTo("taro@mail.example"))
        await { top(reminder) as? PassReminderRegisterFragment }
        fill(reminder, R.id.password_text to "renewed456", R.id.password_confirmation_text to "renewed456")
        reminder.findViewById<View>(R.id.decide_button).press()
        // After a new password is set, the app goes straight to the dashboard rather than back to
        // login.
        await { started(reminder, DashBoardActivity::class.java) }
        assertEquals("renewed456", servers.reservation().member("1234567890").password)
    }

    @Test
    fun anUnreachableMailIsChangedAtLogin() {
        val login = loginWithAnUnreachableMail()
        // The controller is kept, rather than only the activity that open() returns, so that it
        // can be recreated below.
        val screen = Robolectric.buildActivity(UnReachMailActivity::class.java, await { started(login, UnReachMailActivity::class.java) }).setup()
        val check = screen.get()
        await { top(check) as? UnReachMailCheckFragment }
        check.findViewById<View>(R.id.change_button).press()
        await { top(check) as? OnetimePasswordFragment }
        enterCode(check, servers.reservation().lastCodeSentTo("070-5555-6666"))
        await { top(check) as? UnReachMailChangeFragment }
        // Recreated (as on rotation), the screen still knows the member.
        val change = screen.recreate().get()
        fill(change, R.id.mail_address1_text to "jiro@new.example")
        change.findViewById<View>(R.id.register_button).press()
        await { top(change) as? UnReachMailCompleteFragment }
        // The changed slot replaces the unreachable address; the reachable one, left as it was, stays.
        assertEquals(listOf("jiro@new.example", "jiro@mail.example"), servers.reservation().member("2345678901").mails.map { it.address })
        // Next goes back to login, where logging in again now reaches the dashboard.
        change.findViewById<View>(R.id.next_button).press()
        // Next only finishes the mail screen; the login page below it is what login() builds
        // afresh.
        assertTrue(change.isFinishing)
        login("2345678901", "express456")
    }

    @Test
    fun aMailFixCodeThatDidNotArriveComesByMailToTheReachableAddress() {
        val login = loginWithAnUnreachableMail()
        val check = open(login, UnReachMailActivity::class.java)
        await { top(check) as? UnReachMailCheckFragment }
        check.findViewById<View>(R.id.change_button).press()
        await { top(check) as? OnetimePasswordFragment }
        check.findViewById<View>(R.id.onetime_password_relief_button).press()
        // The relief mail button appears only after the relief button's answer, and press()
        // asserts isShown, so it is awaited first.
        await { check.findViewById<View>(R.id.onetime_password_relief_mail_button).takeIf { it.isShown } }.press()
        // Only a mail-channel message counts; the earlier SMS code also sits in the outbox.
        val mail = await { servers.reservation().outbox().lastOrNull()?.takeIf { it.channel == "mail" } }
        assertEquals("jiro@mail.example", mail.to)
        enterCode(check, mail.code)
        await { top(check) as? UnReachMailChangeFragment }
    }

    @Test
    fun aSoleUnreachableMailIsChangedFromTheAllMailsPage() {
        // The member's second mail address is dropped before logging in, leaving only the first
        // address.
        servers.reservation().member("2345678901").mails.removeAt(1)
        val login = loginWithAnUnreachableMail()
        val screen = open(login, UnReachMailActivity::class.java)
        // Every slot is bad (the empty ones unregistered): the all-mails page, whose change takes the code path.
        await { top(screen) as? UnReachMailFragment }
        // This page offers the same change button as the check page, and it leads to the same
        // phone code page.
        screen.findViewById<View>(R.id.change_button).press()
        await { top(screen) as? OnetimePasswordFragment }
        enterCode(screen, servers.reservation().lastCodeSentTo("070-5555-6666"))
        await { top(screen) as? UnReachMailChangeFragment }
        fill(screen, R.id.mail_address1_text to "jiro@new.example")
        screen.findViewById<View>(R.id.register_button).press()
        await { top(screen) as? UnReachMailCompleteFragment }
        // With a single slot, the change leaves exactly one address, the new one.
        assertEquals(listOf("jiro@new.example"), servers.reservation().member("2345678901").mails.map { it.address })
    }

    @Test
    fun unsubscribeFromTheAccountMenuRemovesTheMember() {
        val home = login()
        // The account button is pressed without account()'s wait for the dashboard menu; open()
        // still waits for the account activity to start.
        home.findViewById<View>(R.id.dashboard_account_button).press()
        val account = open(home, AccountActivity::class.java)
        click(account, account.getString(R.string.account_unsubscribe))
        val leave = open(account, UnsubscribeActivity::class.java)
        await { top(leave) as? UnsubscribeFragment }
        fill(leave, R.id.password_text to "express123")
        leave.findViewById<View>(R.id.submit_button).press()
        await { top(leave) as? UnsubscribeConfirmFragment }
        leave.findViewById<View>(R.id.unsubscribe_button).press()
        await { top(leave) as? UnsubscribeCompleteFragment }
        assertNull(servers.reservation().member("1234567890"))
    }

    @Test
    fun anUnsubscribeCodeThatDidNotArriveComesByMailAndUnsubscribes() {
        val account = account(login())
        click(account, account.getString(R.string.account_unsubscribe))
        val leave = open(account, UnsubscribeActivity::class.java)
        await { top(leave) as? UnsubscribeFragment }
        // Choosing SMS sends the first code to the phone; the relief path below asks for it again
        // by mail.
        leave.findViewById<View>(R.id.sms_button).press()
        await { top(leave) as? OnetimePasswordFragment }
        // The check reads the last outbox entry, so it sees the message this press caused.
        assertEquals("sms", servers.reservation().outbox().last().channel)
        leave.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { leave.findViewById<View>(R.id.onetime_password_relief_mail_button).takeIf { it.isShown } }.press()
        // The code read is the mail one to the member's address, not the earlier SMS code.
        enterCode(leave, await { servers.reservation().lastCodeSentTo("taro@mail.example") })
        await { top(leave) as? UnsubscribeConfirmFragment }
        leave.findViewById<View>(R.id.unsubscribe_button).press()
        await { top(leave) as? UnsubscribeCompleteFragment }
        assertNull(servers.reservation().member("1234567890"))
    }

    /** The sign-up form from its terms list: [fields] and a name, birthday and address, codes by SMS, the delay notices as offered, a password. */
    private fun signUpForm(register: RegisterUserActivity, vararg fields: Pair<Int, String>) {
        // Starts from the terms list that follows the first registration step, for both the
        // ordinary and the smart-EX path.
        await { top(register) as? RegisterTermsListFragment }
        register.findViewById<View>(R.id.agree_button).press()
        await { top(register) as? RegisterInputUserInfoFragment }
        fill(register, R.id.register_user_info_name to "New Member", R.id.register_user_info_name_alphabet to "NEW MEMBER",
            R.id.register_user_info_birthday to "19850703", R.id.register_user_info_post_code to "1000001",
            R.id.register_user_info_address to "Chiyoda 1", *fields)
        // press() toggles the SMS box, so it ends ticked only if the form shows it unticked.
        register.findViewById<View>(R.id.register_user_info_sms_check).press()
        // isChecked is set directly: setting true leaves the box ticked whatever its state, where
        // a click would toggle it.
        register.findViewById<CheckBox>(R.id.register_user_info_agree_check).isChecked = true
        register.findViewById<View>(R.id.register_user_info_next_button).press()
        await { top(register) as? SettingNotificationTrainDelayFragment }
        // The delay-notice page is saved as the form shows it, with no option changed.
        register.findViewById<View>(R.id.train_delay_save_button).press()
        await { top(register) as? RegisterInputPasswordFragment }
        fill(register, R.id.password_text to "newpass123", R.id.password_confirmation_text to "newpass123")
        // Nothing is awaited after this press; each caller waits for the page it expects next.
        register.findViewById<View>(R.id.decide_button).press()
    }

    /** The card page in front: [number], 09/29, and on through its notice. */
    private fun enterCard(register: RegisterUserActivity, number: String) {
        // Fields are looked up in the card fragment's own view because card_number_text is also
        // the id used on the personal-ID step.
        val card = await { top(register) as? CreditCardInputFragment }.requireView()
        mapOf(R.id.card_number_text to number, R.id.expiry_month_text to "09", R.id.expiry_year_text to "29",
            R.id.cardholder_name_text to "NEW MEMBER").forEach { (id, text) -> card.findViewById<EditText>(id).setText(text) }
        card.findViewById<View>(R.id.next_button).press()
        // The notice page has its own next_button, so its lookup is also scoped to its fragment's
        // view.
        await { top(register) as? CreditCardNoticeFragment }.requireView().findViewById<View>(R.id.next_button).press()
    }

    /** The login page, where the member whose mail does not arrive (2345678901) logs in. */
    private fun loginWithAnUnreachableMail() = loginScreen().also {
        // This member ID and password are the ones login() later uses once the mail is fixed.
        fill(it, R.id.login_id_input to "2345678901", R.id.password_input to "express456")
        it.findViewById<View>(R.id.login_button).press()
    }

    private fun app() = RuntimeEnvironment.getApplication()
}
