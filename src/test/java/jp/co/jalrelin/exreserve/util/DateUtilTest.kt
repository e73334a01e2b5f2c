/*
 * Checks how DateUtil reads eight-digit server dates and how formatWithWeek writes weekday text.
 * toCalendar must give midnight of the named day. parseDate must return null instead of rolling an
 * impossible day forward. The weekday name must follow the LocalizeLanguage passed in.
 */
package jp.co.jalrelin.exreserve.util

import java.util.Calendar
import jp.co.jalrelin.exreserve.extension.formatWithWeek
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DateUtilTest {

    @Test
    fun parsesServerDateText() {
        // 2024 is a leap year, so 29 February exists. The hour check shows that no time of day is
        // carried into the calendar.
        val calendar = DateUtil.toCalendar("20240229")
        assertEquals(2024, calendar[Calendar.YEAR])
        assertEquals(Calendar.FEBRUARY, calendar[Calendar.MONTH])
        assertEquals(29, calendar[Calendar.DAY_OF_MONTH])
        assertEquals(0, calendar[Calendar.HOUR_OF_DAY])
    }

    @Test
    fun impossibleOrMissingDateGivesNull() {
        // 2023 has no 29 February, and a lenient parse would roll it to 1 March. The expected null
        // shows the parse is strict. A dashed form and null input also give null.
        assertNull(DateUtil.parseDate("20230229"))
        assertNull(DateUtil.parseDate("2024-01-02"))
        assertNull(DateUtil.parseDate(null))
    }

    @Test
    fun weekdayFollowsTheLanguage() {
        val date = DateUtil.parse("20240102")
        assertEquals("1/2(火)", date.formatWithWeek("M/d(E)", LocalizeLanguage.JAPANESE))
        assertEquals("1/2(Tue)", date.formatWithWeek("M/d(E)", LocalizeLanguage.ENGLISH))
    }
}
