package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import java.util.Date

/**
 * The busy counter's state: the waiting time the server words, whether the notice that
 * reservations open one month ahead is shown, and the dates open for reservation.
 */
class CounterInfo(
    val waitingTime: String?,
    val oneMonthReserveDispFlg: Boolean,
    val availableDates: List<Date?>
) : Serializable
