/*
 * Mutable record of which reservation flow is running and which leg is being booked; every boolean
 * is derived from flow and ticketType on each read.
 */
package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

/**
 * 予約フローの状態：新規・変更・海外片道のどのフローか、片道・往路・復路のどれを予約しているか。
 */
data class ReserveFlowState(
    var flow: Flow = Flow.NEW,
    var ticketType: ReserveTicketType = ReserveTicketType.ONEWAY
) : Serializable {

    enum class Flow { NEW, CHANGE, ONE_WAY_FOREIGN }

    val flowType: Flow
        get() = flow

    /** 復路を予約中 */
    val isReturn: Boolean
        get() = ticketType == ReserveTicketType.ROUND_TRIP_BACKWARD

    /**
     * isReturnFlow, isReturnLeg and isReturn always give the same value, as do isRoundTripFlow and
     * isRoundTrip.
     */
    val isReturnFlow: Boolean
        get() = isReturn

    fun isReturnLeg(): Boolean = isReturn

    /**
     * Any type other than ONEWAY, including ROUND_TRIP_BACKWARD, gives true.
     */
    fun isRoundTrip(): Boolean = ticketType != ReserveTicketType.ONEWAY

    val isRoundTripFlow: Boolean
        get() = isRoundTrip()

    /** 新規予約のフローだけがやり直せる */
    val isRestartable: Boolean
        get() = flow == Flow.NEW

    val isOneWayForeignTicket: Boolean
        get() = flow == Flow.ONE_WAY_FOREIGN

    /**
     * Mutates in place. Because ticketType is a constructor property, equals and hashCode change
     * with it.
     */
    fun changeTicketType(type: ReserveTicketType) {
        ticketType = type
    }
}
