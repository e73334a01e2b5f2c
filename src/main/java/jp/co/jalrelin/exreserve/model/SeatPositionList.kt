package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * 座席位置の一覧（号車ごとのグループ）
 */
class SeatPositionList(private val seatPositionList: List<List<SeatPosition>>) : Serializable {

    /** Groups as given, one per car. */
    fun positionGroups(): List<List<SeatPosition>> = seatPositionList

    /** Groups in car-number order, for the seat-number text. */
    fun seatNumberGroups(): List<List<SeatPosition>> = seatPositionList.sortedBy { it.firstOrNull()?.carNumber ?: 0 }

    /** Per car, only the narrow (reclining-flagged) seats. */
    fun alternativePositionGroups(): List<List<SeatPosition>> = seatPositionList.map { group -> group.filter { it.reclining } }

    /** True when no car holds a position. */
    fun isPositionHidden(): Boolean = seatPositionList.all { it.isEmpty() }

    companion object {
        fun empty(): SeatPositionList = SeatPositionList(emptyList())
    }
}
