/*
 * Holds a car's seat rows and answers queries over all their cells: counts and lists of available
 * cells, whether given kinds of wheelchair or normal seats exist, and how many distinct seat
 * numbers are available. The factories build typed rows from raw cell lists. updateSeatFlags uses
 * the distinct-seat count to set the selectable state of cells in rows that have no available
 * seat.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import jp.co.jalrelin.exreserve.viewmodel.reserve.SeatCell

data class SeatList(val seatRowList: List<SeatRow>) : Serializable {

    fun countAvailableSeats(): Int = seatRowList.flatMap { it.seatCells }.filter { it.isAvailable }.count()

    fun getAvailableSeats(): List<SeatCell> = seatRowList.flatMap { it.seatCells }.filter { it.isAvailable }

    /**
     * Unlike the wheelchair checks, a normal seat counts only if it is currently selectable.
     */
    fun hasNormalSeat(): Boolean = seatRowList.flatMap { it.seatCells }.any { it.isSelectable && it is SeatCell.NormalSeat }

    fun hasWheelChairSeat(): Boolean = seatRowList.flatMap { it.seatCells }.any { it is SeatCell.WheelChairSeat }

    fun hasNearWheelChairSeat(): Boolean = seatRowList.flatMap { it.seatCells }.any { it is SeatCell.NearWheelChairSeat }

    fun hasWheelChairSeatOrSpace(): Boolean = seatRowList.flatMap { it.seatCells }.any {
        it is SeatCell.WheelChairSeatForNewerTrain
            || it is SeatCell.WheelChairAttendantSeat
            || it is SeatCell.WheelChairSpaceSeat
    }

    /**
     * Counts unique seat numbers among available cells, so two available cells that share a number
     * count once.
     */
    private fun countDistinctSeats(): Int {
        val availableSeats = seatRowList
            .flatMap { it.seatCells }
            .filter { it.isAvailable }
        return availableSeats
            .map { it.seatNumber }
            .toSet()
            .size
    }

    // Cells in rows without an available seat stay selectable only while fewer than two distinct seats are available.
    fun updateSeatFlags() {
        val cellsWithNoAvailableRow = seatRowList
            .filterNot { it.hasAvailableSeat() }
            .flatMap { it.seatCells }

        // countDistinctSeats is recomputed for each cell; rows that have an available seat are not
        // touched.
        cellsWithNoAvailableRow.forEach { it.setSelectable(countDistinctSeats() < 2) }
    }

    companion object {
        /**
         * Rows of 4 cells become FourSeat and rows of 5 become FiveSeat. Any other length,
         * including an empty row, throws, and no list is built. An empty outer list gives an empty
         * SeatList.
         */
        fun fromRows(list: List<List<SeatCell>>): SeatList {
            val converted = list.map { row ->
                when (row.size) {
                    4 -> SeatRow.FourSeat(row)
                    5 -> SeatRow.FiveSeat(row)
                    else -> throw Exception("Over seat size")
                }
            }

            return SeatList(converted)
        }

        /**
         * Same mapping, with every row's isSelectedSheet set to the given flag.
         */
        fun fromRowsWithFlag(list: List<List<SeatCell>>, isSelected: Boolean): SeatList {
            val converted = list.map { row ->
                when (row.size) {
                    4 -> SeatRow.FourSeat(row).apply { isSelectedSheet = isSelected }
                    5 -> SeatRow.FiveSeat(row).apply { isSelectedSheet = isSelected }
                    else -> throw Exception("Over seat size")
                }
            }

            return SeatList(converted)
        }
    }
}
