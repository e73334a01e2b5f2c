package jp.co.jalrelin.exreserve.model.parameter

import java.io.Serializable

/**
 * The seats chosen on the seat map: the car and one seat number a passenger.
 */
class SeatSelectParameter(
    val carNumber: String,
    val seatNumbers: List<String>
) : Serializable
