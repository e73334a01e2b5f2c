package jp.co.jalrelin.exreserve.model.retrofit.code

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CodeLookupTest {
    @Test
    fun unknownStationCodeIsUnknown() {
        assertEquals(StationCode.NAGOYA, StationCode.findByCode("130"))
        assertEquals(StationCode.UNKNOWN, StationCode.findByCode("999"))
        assertEquals(StationCode.UNKNOWN, StationCode.findByCode(null))
    }

    @Test
    fun trainNameGetsRailstarSuffix() {
        assertEquals("のぞみ", TrainCode.getNameForCode("001", 0))
        assertEquals("ひかりRS", TrainCode.getNameForCode("002", 1))
        assertNull(TrainCode.getNameForCode("", 1))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownTrainCodeThrows() {
        TrainCode.fromCode("099")
    }

    @Test
    fun seatColumnIgnoresCaseAndFallsBackToAisle() {
        assertEquals(SeatColumnPosition.D, SeatColumnPosition.fromCode("d"))
        assertEquals(SeatColumnPosition.AISLE, SeatColumnPosition.fromCode("F"))
        assertEquals(SeatColumnPosition.AISLE, SeatColumnPosition.fromCode(null))
    }

    @Test
    fun emptyNoticeCodeIsNotSelected() {
        assertEquals(ConfirmNumberNoticeType.NOT_SELECTED, ConfirmNumberNoticeType.fromCode(""))
        assertEquals(ConfirmNumberNoticeType.IVR, ConfirmNumberNoticeType.fromCode("2"))
    }

    @Test
    fun intCodeLookupsGiveNullForNullOrGaps() {
        assertNull(TicketType.fromCode(null))
        assertNull(TicketType.fromCode(2))
        assertEquals(TicketType.TICKET, TicketType.fromCode(3))
        assertNull(TrainEquipmentCode.fromCode(6))
        assertEquals(TrainTypeCodeToday.TYPE_N700S_16_CARS, TrainTypeCodeToday.fromCode(2))
        assertEquals(TrainTypeCode.TYPE_N700S, TrainTypeCode.fromCode(2))
        assertNull(TrainTypeCode.fromCode(null))
    }

    @Test
    fun unknownTicketClassIsNone() {
        assertEquals(TicketClassCode.EX_GREEN, TicketClassCode.fromCode("D4221"))
        assertEquals(TicketClassCode.NONE, TicketClassCode.fromCode("X"))
    }

    @Test
    fun equipmentCodeCarriesSeatTypeAndRejectsUnknown() {
        assertEquals(jp.co.jalrelin.exreserve.model.enums.SeatType.NON_RESERVED, EquipmentCode.fromCode("3").seatType)
        assertTrue(runCatching { EquipmentCode.fromCode("9") }.isFailure)
    }

    @Test
    fun frontEquipmentNeedsTwoDigits() {
        assertEquals(FrontAndNearEquipment.TOILET, FrontAndNearEquipment.fromCode("01"))
        assertTrue(runCatching { FrontAndNearEquipment.fromCode("1") }.isFailure)
    }

    @Test
    fun memberTypeFromUserFlag() {
        assertEquals(MemberType.SMART_EX, MemberType.fromUserFlag(1))
        assertTrue(runCatching { MemberType.fromUserFlag(2) }.isFailure)
    }

    @Test
    fun onlyTheAvailableMarkIsAvailable() {
        assertTrue(TicketAvailability.isAvailable("有"))
        assertFalse(TicketAvailability.isAvailable("無"))
        assertEquals(TicketAvailability.NONE, TicketAvailability.fromStatus(null))
    }

    @Test
    fun ticketStateMatchesJapaneseName() {
        assertEquals(TicketState.PARTLY_USED, TicketState.fromName("一部使用済"))
        assertTrue(runCatching { TicketState.fromName("used") }.isFailure)
    }

    @Test
    fun defaultIcTypeAndUseTypeRejectUnknown() {
        assertEquals(DefaultIcSelectedType.EX_IC_CARD, DefaultIcSelectedType.fromCode(1))
        assertTrue(runCatching { DefaultIcSelectedType.fromCode(null) }.isFailure)
        assertEquals(UseTypeCode.REFUND, UseTypeCode.fromCode(2))
        assertTrue(runCatching { UseTypeCode.fromCode(5) }.isFailure)
    }
}
