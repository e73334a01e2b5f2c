/*
 * Checks the three terms gates, which all start closed. saveForeignTermsAgreement opens only the
 * foreign app gate, save then opens only the club-off gate, and saveTermsConfirmation opens the
 * local app gate. Each step leaves the gates opened earlier unchanged.
 */
package jp.co.jalrelin.exreserve.model

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun gates() = listOf(
        Terms.isLocalAppTermsAccepted(context),
        Terms.isForeignAppTermsAccepted(context),
        Terms.isLocalClubOffTermsAccepted(context)
    )

    @Test
    fun eachAgreementOpensOnlyItsOwnGate() {
        assertEquals(listOf(false, false, false), gates())
        Terms.saveForeignTermsAgreement(context)
        assertEquals(listOf(false, true, false), gates())
        Terms.save(context)
        assertEquals(listOf(false, true, true), gates())
        Terms.saveTermsConfirmation(context)
        assertEquals(listOf(true, true, true), gates())
    }
}
