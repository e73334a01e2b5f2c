/*
 * Checks that EquipmentAdditionalInfo.fromCode falls back to NONE for unknown or null codes, and
 * which values count as special seats.
 */
package jp.co.jalrelin.exreserve.model.reservation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EquipmentAdditionalInfoTest {
    @Test
    fun unknownCodeFallsBackToNoneWhichIsNotSpecial() {
        assertEquals(EquipmentAdditionalInfo.NONE, EquipmentAdditionalInfo.fromCode("99"))
        assertEquals(EquipmentAdditionalInfo.NONE, EquipmentAdditionalInfo.fromCode(null))
        // NONE is not a special seat, so an unknown code can never mark a seat as special.
        assertFalse(EquipmentAdditionalInfo.NONE.isSpecialSeat)
        assertFalse(EquipmentAdditionalInfo.GENERAL_SEAT.isSpecialSeat)
        assertTrue(EquipmentAdditionalInfo.fromCode("04").isSpecialSeat)
    }
}
