/*
 * Pins the value conversions. An Int counts as true when non-zero, but a String only when it is
 * "1"; null is false. toTimeText pads to two digits and gives "" for null. padZero never cuts a
 * longer number, and formatCardNo puts a "-" after every four characters.
 */
package jp.co.jalrelin.exreserve.extension

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ValueExtTest {

    @Test
    fun numericFlagIsOnWhenPresentAndNotZero() {
        assertTrue(1.toBoolean())
        assertTrue(1500.toBoolean())
        assertFalse(0.toBoolean())
        assertFalse((null as Int?).toBoolean())
    }

    @Test
    fun textFlagIsOnOnlyAsOne() {
        assertTrue("1".toBoolean())
        assertFalse("0".toBoolean())
        assertFalse("true".toBoolean())
        assertFalse((null as String?).toBoolean())
    }

    @Test
    fun timeTextPadsToTwoDigitsAndNullIsEmpty() {
        assertEquals("05", 5.toTimeText())
        assertEquals("45", 45.toTimeText())
        assertEquals("", (null as Int?).toTimeText())
        // padZero only pads, so a three-digit number stays as it is with a width of 2.
        assertEquals("123", 123.padZero(2))
    }

    @Test
    fun cardNumberIsGroupedByFour() {
        assertEquals("****-****-****-1234", "************1234".formatCardNo())
        assertEquals("", (null as String?).formatCardNo())
    }
}
