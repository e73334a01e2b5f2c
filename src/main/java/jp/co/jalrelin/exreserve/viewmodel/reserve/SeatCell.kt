/*
 * Models one cell of a seat map as a sealed family, so a `when` over the kinds can be exhaustive.
 * NotCurrentTypeSeat and NoSeat are never available. Selectability starts equal to availability
 * and can then be changed through setSelectable without touching isAvailable.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable

/**
 * 座席表の1マス。空席かどうかと、選択できるかどうかを持つ。
 */
sealed class SeatCell(val seatNumber: String, val isAvailable: Boolean) : Serializable {

    /**
     * A mutable field that is serialized with the cell, so a changed value is kept with it.
     */
    private var selectable: Boolean = isAvailable

    val isSelectable: Boolean
        get() = selectable

    /**
     * Nothing here ties this to isAvailable, so an unavailable cell can also be marked selectable.
     */
    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    class NormalSeat(seatNumber: String, isAvailable: Boolean) : SeatCell(seatNumber, isAvailable)

    class WheelChairSeat(seatNumber: String, isAvailable: Boolean) : SeatCell(seatNumber, isAvailable)

    class NearWheelChairSeat(seatNumber: String, isAvailable: Boolean) : SeatCell(seatNumber, isAvailable)

    class NotCurrentTypeSeat(seatNumber: String) : SeatCell(seatNumber, false)

    class NoSeat(seatNumber: String) : SeatCell(seatNumber, false)

    class WheelChairSeatForNewerTrain(seatNumber: String, isAvailable: Boolean) : SeatCell(seatNumber, isAvailable)

    class WheelChairAttendantSeat(seatNumber: String, isAvailable: Boolean) : SeatCell(seatNumber, isAvailable)

    class WheelChairSpaceSeat(seatNumber: String, isAvailable: Boolean) : SeatCell(seatNumber, isAvailable)
}
