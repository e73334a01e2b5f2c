package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 座席表: one car of the chosen train, row by row (4 or 5 cells a row), the cars that can be shown
 * instead, and the image that explains the car's equipment.
 *
 * seatKind: 1 normal, 2 wheelchair, 3 next to a wheelchair seat, 4 wheelchair (newer trains),
 * 5 wheelchair attendant, 6 wheelchair space, 8 another seat type than the one chosen, 9 no seat.
 * vacantFlg: 1 when the seat is free.
 */
class SeatMapInfo(
    val carNumber: String,
    val carNumberList: List<String>?,
    val rowList: List<Row>?,
    val twoThreeLayoutFlg: Int?,
    val equipmentGuideImagePath: String?
) : Serializable {
    class Row(val seatList: List<Seat>) : Serializable

    class Seat(val seatNumber: String, val seatKind: String, val vacantFlg: Int?) : Serializable
}
