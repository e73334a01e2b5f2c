/*
 * Turns the seat map of a NewReserveApiResponse into the seat grid of one car. The response is
 * checked first and the car fields are copied from it. Then each row's seats are mapped to
 * SeatCell types by toCell, and SeatList is built from those rows. Properties are initialized in
 * declaration order, so seatMapInfo must stay above every field that reads it.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.SeatList
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.SeatMapInfo
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatCell

/**
 * 座席表 (RSWP200A106 new, RSWP240A206 change): the seats of one car of the chosen train, and the
 * other cars that can be shown.
 */
class SeatSelectScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {

    class Parser : ScreenParser() {
        override fun parse(page: ParsedPage, localizeMessageRepository: LocalizeMessageRepository): Screen =
            SeatSelectScreen(page, localizeMessageRepository)
    }

    /**
     * Throws IllegalArgumentException when the response is another type or has no seat map, so the
     * screen is never built without one.
     */
    private val seatMapInfo: SeatMapInfo = (page.apiResponse as? NewReserveApiResponse)?.seatMapInfo
        ?: throw IllegalArgumentException("seatMapInfo is null")

    val carNumber: String = seatMapInfo.carNumber
    /**
     * Without a car list, the only car offered is the one being shown.
     */
    val carNumbers: List<String> = seatMapInfo.carNumberList ?: listOf(carNumber)
    val use23Layout: Boolean = seatMapInfo.twoThreeLayoutFlg.toBoolean()
    val guideImagePath: String? = seatMapInfo.equipmentGuideImagePath

    /**
     * Rows keep their server order and seats keep their order within a row. A missing rowList
     * gives an empty grid. updateSeatFlags is called once, on the built list.
     */
    val seatList: SeatList = SeatList.fromRows(
        seatMapInfo.rowList.orEmpty().map { row -> row.seatList.map { toCell(it) } }
    ).apply { updateSeatFlags() }

    private fun toCell(seat: SeatMapInfo.Seat): SeatCell {
        val vacant = seat.vacantFlg.toBoolean()
        // Kinds "2" to "6" keep the vacancy flag in their own cell types, while "8" and "9" drop
        // it. Any other kind becomes a NormalSeat, so kind "7" gives a NormalSeat carrying the
        // seat's vacancy.
        return when (seat.seatKind) {
            "2" -> SeatCell.WheelChairSeat(seat.seatNumber, vacant)
            "3" -> SeatCell.NearWheelChairSeat(seat.seatNumber, vacant)
            "4" -> SeatCell.WheelChairSeatForNewerTrain(seat.seatNumber, vacant)
            "5" -> SeatCell.WheelChairAttendantSeat(seat.seatNumber, vacant)
            "6" -> SeatCell.WheelChairSpaceSeat(seat.seatNumber, vacant)
            "8" -> SeatCell.NotCurrentTypeSeat(seat.seatNumber)
            "9" -> SeatCell.NoSeat(seat.seatNumber)
            else -> SeatCell.NormalSeat(seat.seatNumber, vacant)
        }
    }
}
