/*
 * Covers how delay flag codes map to DelayTrainFlag values and how each flag chooses a time
 * display pattern for a stop, plus the fallbacks of the related train flag lookups.
 */
package jp.co.jalrelin.exreserve.model.enums

import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag.TimeDisplayForDelayPattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DelayTrainFlagTest {
    @Test
    fun nullCodeIsOnTimeAndUnknownThrows() {
        // A null code means on time and code 99 maps to MULTIPLE_DELAYS, but a code with no entry,
        // such as 9, throws instead of falling back.
        assertEquals(DelayTrainFlag.ON_TIME1, DelayTrainFlag.fromCode(null))
        assertEquals(DelayTrainFlag.MULTIPLE_DELAYS, DelayTrainFlag.fromCode(99))
        assertTrue(runCatching { DelayTrainFlag.fromCode(9) }.isFailure)
    }

    @Test
    fun firstStopShowsOnTimeWithAttention() {
        // The index argument changes the result: for DELAY3, index 1 gives ON_TIME_ATTENTION and
        // index 2 gives PREDICTION, while DELAY2 at index 1 gives DEPARTING_AFTER.
        assertEquals(TimeDisplayForDelayPattern.ON_TIME_ATTENTION, DelayTrainFlag.DELAY3.getTimeDisplayForDelayPattern(1))
        assertEquals(TimeDisplayForDelayPattern.PREDICTION, DelayTrainFlag.DELAY3.getTimeDisplayForDelayPattern(2))
        assertEquals(TimeDisplayForDelayPattern.DEPARTING_AFTER, DelayTrainFlag.DELAY2.getTimeDisplayForDelayPattern(1))
    }

    @Test
    fun delay5ComparesScheduledWithPresetTime() {
        // DELAY5 compares the scheduled time with the third argument: 0930 against 0930 shows
        // ON_TIME, and 0930 against 0945 shows PREDICTION.
        val scheduled = Time.parse("0930")
        assertEquals(TimeDisplayForDelayPattern.ON_TIME,
            DelayTrainFlag.DELAY5.getTimeDisplayForDelayPattern(2, scheduled, Time.parse("0930")))
        assertEquals(TimeDisplayForDelayPattern.PREDICTION,
            DelayTrainFlag.DELAY5.getTimeDisplayForDelayPattern(2, scheduled, Time.parse("0945")))
    }

    @Test
    fun onlyOnTimeCodesAreNotDelayed() {
        assertFalse(DelayTrainFlag.ON_TIME2.isDelayed)
        // UNDER_RELEASE counts as delayed, so isDelayed is true for more than the DELAY codes.
        assertTrue(DelayTrainFlag.UNDER_RELEASE.isDelayed)
    }

    @Test
    fun otherFlagLookupsFallBack() {
        // DelayedSuspendedTrainFlag returns null for an unmapped code, while DepartedTrainType
        // treats a null code as BEFORE.
        assertNull(DelayedSuspendedTrainFlag.fromCode(5))
        assertTrue(DelayedSuspendedTrainFlag.fromCode(0)!!.isOnTime)
        assertEquals(DepartedTrainType.BEFORE, DepartedTrainType.fromCode(null))
        assertEquals(DepartedTrainType.ALREADY_DEPARTED, DepartedTrainType.fromCode(2))
    }
}
