/*
 * Checks UnReachMailViewModel's all-failed flag, its unregistered flag and its description text
 * over lists of MailAddressInfo entries. The helper derives the two per-slot unreachable flags
 * from the list itself, so they always agree with the entries passed.
 */
package jp.co.jalrelin.exreserve.viewmodel.mail

import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UnReachMailViewModelTest {

    /**
     * Each slot flag is true only when that index holds an UnReachableMail.
     */
    private fun viewModel(vararg mails: MailAddressInfo) = UnReachMailViewModel(
        mails.toList(), "0123456789", CredentialType.SMART_EX, "a@example.com", "b@example.com", null,
        mails.any { it.index == 1 && it is MailAddressInfo.ActiveMail.UnReachableMail },
        mails.any { it.index == 2 && it is MailAddressInfo.ActiveMail.UnReachableMail },
        false, null
    )

    @Test
    fun aStillReachableAddressIsNotAllFailed() {
        val vm = viewModel(
            MailAddressInfo.ActiveMail.UnReachableMail(1, "a@example.com", null),
            MailAddressInfo.RegisteredMail(2, "b@example.com", null),
            MailAddressInfo.ActiveMail.UnRegisteredMail(3)
        )
        // Address 2 is still registered and reachable, so not every address failed. Only the
        // unreachable address appears in the description.
        assertFalse(vm.hasEmailOfAllToDeliver)
        assertTrue(vm.hasUnregisteredMail)
        assertEquals("a@example.com", vm.description)
    }

    @Test
    fun everyRegisteredAddressFailing() {
        val vm = viewModel(
            MailAddressInfo.ActiveMail.UnReachableMail(1, "a@example.com", null),
            MailAddressInfo.ActiveMail.UnReachableMail(2, "b@example.com", null),
            MailAddressInfo.ActiveMail.UnRegisteredMail(3)
        )
        assertTrue(vm.hasEmailOfAllToDeliver)
        // Both addresses failed, so the flag is true. The description lists them in index order,
        // separated by a newline.
        assertEquals("a@example.com\nb@example.com", vm.description)
    }
}
