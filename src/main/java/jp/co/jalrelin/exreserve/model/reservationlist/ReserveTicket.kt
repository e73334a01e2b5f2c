/*
 * Turns one row of the reservation-list response into a display value whose properties are all
 * val: from copies the reservation number and status flags as they are, and parses the date and
 * time strings into Date and Time values.
 */
package jp.co.jalrelin.exreserve.model.reservationlist

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ReservedListInfo
import jp.co.jalrelin.exreserve.util.DateUtil

/**
 * 予約一覧の1件：予約番号、乗車日、時刻と運行状況。
 *
 * @property departureStatus 出発時刻の注意表示（1 で注意）
 * @property departingAfterTime 「この時刻以降に発車」の時刻
 */
class ReserveTicket(
    val reserveNo: String,
    val rideDate: Date?,
    val departureTime: Time?,
    val arrivalTime: Time?,
    val predictedDepartureTime: Time?,
    val predictedArrivalTime: Time?,
    val departingAfterTime: Time?,
    val departureStatus: Int?,
    val arrivalStatus: Int?,
    val delayTrainFlag: DelayTrainFlag,
    val isSuspended: Boolean,
    val isPredictionChanged: Boolean
) : Serializable {
    companion object {
        /**
         * The predicted and after-time strings are parsed only when present; a null leaves the
         * field null without calling Time.parse. depAttentionDispFlg and arvAttentionDispFlg pass
         * through unchanged, delayFlg goes through DelayTrainFlag.fromCode, and the suspended and
         * prediction-change flags go through toBoolean.
         */
        fun from(reserved: ReservedListInfo.ReservedList) = ReserveTicket(
            reserveNo = reserved.reservedNo,
            rideDate = DateUtil.parseDate(reserved.depDate),
            departureTime = Time.parse(reserved.depTime),
            arrivalTime = Time.parse(reserved.arvTime),
            predictedDepartureTime = reserved.predictionDepTime?.let { Time.parse(it) },
            predictedArrivalTime = reserved.predictionArvTime?.let { Time.parse(it) },
            departingAfterTime = reserved.undecideDepTime?.let { Time.parse(it) },
            departureStatus = reserved.depAttentionDispFlg,
            arrivalStatus = reserved.arvAttentionDispFlg,
            delayTrainFlag = DelayTrainFlag.fromCode(reserved.delayFlg),
            isSuspended = reserved.suspendedFlg.toBoolean(),
            isPredictionChanged = reserved.predictionChangeFlg.toBoolean()
        )
    }
}
