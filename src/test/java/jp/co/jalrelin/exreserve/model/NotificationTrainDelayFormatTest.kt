/*
 * Checks the two NotificationTrainDelay formatters, which read a four-digit hours-and-minutes
 * string. formatMinTime gives the total in minutes, and empty text for input of the wrong length
 * or with a non-digit. formatNoticeTiming names only the units that are non-zero.
 */
package jp.co.jalrelin.exreserve.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationTrainDelayFormatTest {
    /**
     * A getter, so each use fetches the current test's Application instead of one captured when
     * the class was built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun minimumDelayCountsHoursAsMinutes() {
        assertEquals("90 min", NotificationTrainDelay.formatMinTime(context, "0130"))
        assertEquals("", NotificationTrainDelay.formatMinTime(context, "130"))
        assertEquals("", NotificationTrainDelay.formatMinTime(context, "01x0"))
    }

    @Test
    fun noticeTimingNamesOnlyTheUnitsItHas() {
        assertEquals("30 min before", NotificationTrainDelay.formatNoticeTiming(context, "0030"))
        assertEquals("2 h before", NotificationTrainDelay.formatNoticeTiming(context, "0200"))
        assertEquals("1 h 30 min before", NotificationTrainDelay.formatNoticeTiming(context, "0130"))
    }
}
