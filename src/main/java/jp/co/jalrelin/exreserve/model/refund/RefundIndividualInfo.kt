package jp.co.jalrelin.exreserve.model.refund

import java.io.Serializable

/**
 * One passenger to refund in a part refund: the way (1 outward, 2 return) and the seat held, or
 * no seat for a non-reserved passenger, then child or adult (null where the seat tells it).
 */
data class RefundIndividualInfo(
    val wayType: Int,
    val seatNumber: String?,
    val isChild: Boolean?
) : Serializable
