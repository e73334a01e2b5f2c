package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * 座席位置の一覧（列ごとのグループ）
 */
class SeatPositionList(private val seatPositionList: List<List<SeatPosition>>) : Serializable {

    /** Groups as given, one per row. */
    fun positionGroups(): List<List<SeatPosition>> = seatPositionList

    /** Groups in row order, for the seat-number text. */
    fun seatNumberGroups(): List<List<SeatPosition>> = seatPositionList.sortedBy { it.firstOrNull()?.carNumber ?: 0 }

    /** Per row, only the narrow (reclining-flagged) seats. */
    fun alternativePositionGroups(): List<List<SeatPosition>> = seatPositionList.map { group -> group.filter { it.reclining } }

    /** True when no row holds a position. */
    fun isPositionHidden(): Boolean = seatPositionList.all { it.isEmpty() }

    companion object {
        fun empty(): SeatPositionList = SeatPositionList(emptyList())
    }
}
