package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 混雑時の順番待ち: the waiting time, whether the one-month reservation notice is shown and the
 * dates that can be reserved, as a comma-separated list.
 */
class Counter(
    val waitingTime: String?,
    val oneMonthReserveDispFlg: String,
    val availableDate: String
) : Serializable
