package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.model.Passenger

/**
 * 仮押さえ中の往路または復路：乗車日、人数、乗車区間ごとの明細、予約へ進めるか。
 */
class ReserveTempHoldingInfo(
    val date: Date?,
    val passenger: Passenger,
    val detailList: List<ReserveTransitDetail>,
    val tempToReserveEnabled: Boolean
) : Serializable
