/*
 * A row of seat cells, typed by width as four or five seats, with a selection flag and a check for
 * any available cell.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatCell

sealed class SeatRow(val seatCells: List<SeatCell>) : Serializable {
    class FourSeat(seatCellList: List<SeatCell>) : SeatRow(seatCellList)

    class FiveSeat(seatCellList: List<SeatCell>) : SeatRow(seatCellList)

    var isSelectedSheet: Boolean = false

    fun hasAvailableSeat(): Boolean = seatCells.any { it.isAvailable }
}
