/*
 * Calls the input checks on the fragment classes themselves, without showing any fragment, and
 * also checks MailViewModel's conversion of mail input rows. Robolectric runs with a plain
 * Application because MailViewModel is built from one.
 */
package jp.co.jalrelin.exreserve.fragment

import jp.co.jalrelin.exreserve.fragment.mail.unregister.UnRegisterMailInputFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputFragment
import jp.co.jalrelin.exreserve.fragment.passreminder.PassReminderInputSmartEXFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.EditUserInfoPhoneNumberFragment
import jp.co.jalrelin.exreserve.fragment.userregister.RegisterInputPasswordFragment
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailInputItem
import jp.co.jalrelin.exreserve.model.mail.MailType
import jp.co.jalrelin.exreserve.viewmodel.mail.MailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The checks the account forms make before they let the member send.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountInputRulesTest {

    @Test
    fun passwordMustBeTypedTwiceAlike() {
        // Two empty entries are alike but still incomplete.
        assertFalse(RegisterInputPasswordFragment.isInputComplete("", ""))
        assertFalse(RegisterInputPasswordFragment.isInputComplete("secret1", "secret2"))
        assertTrue(RegisterInputPasswordFragment.isInputComplete("secret1", "secret1"))
    }

    @Test
    fun phoneNumberIsDigitsOnly() {
        assertTrue(EditUserInfoPhoneNumberFragment.isPhoneNumber("09012345678"))
        // Hyphens are rejected, and so is an empty number.
        assertFalse(EditUserInfoPhoneNumberFragment.isPhoneNumber("090-1234-5678"))
        assertFalse(EditUserInfoPhoneNumberFragment.isPhoneNumber(""))
    }

    @Test
    fun birthDateMustExistOnTheCalendar() {
        // 2000 is a leap year, so 29 February exists; in 1999 it does not.
        assertTrue(PassReminderInputFragment.isBirthDate("2000", "2", "29"))
        assertFalse(PassReminderInputFragment.isBirthDate("1999", "2", "29"))
        assertFalse(PassReminderInputFragment.isBirthDate("1999", "13", "1"))
        // A three-digit year fails even though the date itself would exist.
        assertFalse(PassReminderInputFragment.isBirthDate("999", "1", "1"))
    }

    @Test
    fun cardNumberAndExpiryHaveTheirLengthsAndMonth() {
        // Sixteen digits pass; spaces fail, and so do seventeen digits.
        assertTrue(PassReminderInputSmartEXFragment.isCardNumber("4111111111111111"))
        assertFalse(PassReminderInputSmartEXFragment.isCardNumber("4111 1111 1111"))
        assertFalse(PassReminderInputSmartEXFragment.isCardNumber("41111111111111111"))
        // Expiry is month first then year, four digits: "1227" passes, month 13 fails, and three
        // digits fail.
        assertTrue(PassReminderInputSmartEXFragment.isCardExpiration("1227"))
        assertFalse(PassReminderInputSmartEXFragment.isCardExpiration("1327"))
        assertFalse(PassReminderInputSmartEXFragment.isCardExpiration("127"))
    }

    @Test
    fun mailRowsNeedOneAddressAndEveryFilledOneValid() {
        // Blank rows, including one holding only a space, do not count as an address.
        assertFalse(UnRegisterMailInputFragment.isInputComplete(listOf("", " ", "")))
        // A single invalid filled row fails the form even when another row is valid.
        assertFalse(UnRegisterMailInputFragment.isInputComplete(listOf("a@x.jp", "not-a-mail", "")))
        // One valid address among blank rows is enough.
        assertTrue(UnRegisterMailInputFragment.isInputComplete(listOf("", "a@x.jp", "")))
    }

    @Test
    fun blankMailRowBecomesAnUnregisteredSlot() {
        val list = MailViewModel(RuntimeEnvironment.getApplication()).toMailAddressInfoList(
            listOf(MailInputItem(1, "a@x.jp", MailType.SIMPLE), MailInputItem(2, "", MailType.NONE))
        )
        // A row with an address becomes a RegisteredMail and keeps its mail type.
        assertTrue(list[0] is MailAddressInfo.RegisteredMail)
        assertEquals(MailType.SIMPLE, list[0].mailType)
        // A row with an empty address becomes an UnRegisteredMail slot.
        assertTrue(list[1] is MailAddressInfo.ActiveMail.UnRegisteredMail)
    }
}
