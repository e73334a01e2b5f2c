/*
 * Checks StringUtil's seat-code text and its ticket-code check. Robolectric supplies the
 * Application context that the formatters take.
 */
package jp.co.jalrelin.exreserve.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringUtilTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun seatCodeReadsCarRowAndLetter() {
        // Five characters read as car 07, row 12 and seat letter A, with the leading zero dropped
        // from the car. An empty code gives empty text.
        assertEquals("Car 7, 12A", StringUtil.formatSeatCode(context, "0712A"))
        assertEquals("", StringUtil.formatSeatCode(context, ""))
    }

    @Test
    fun oneSeatCodeATrain() {
        // Ten characters split into two five-character codes, one per train, joined with " / ".
        assertEquals("Car 7, 12A / Car 3, 1E", StringUtil.formatSeatCodeForMultipleTrains(context, "0712A0301E"))
    }

    @Test
    fun ticketCodeNeedsItsProductCode() {
        // Per the test, a two-character code passes, while a single character or null fails.
        assertTrue(StringUtil.isTicketCodeValid("EX"))
        assertFalse(StringUtil.isTicketCodeValid("E"))
        assertFalse(StringUtil.isTicketCodeValid(null))
    }
}
