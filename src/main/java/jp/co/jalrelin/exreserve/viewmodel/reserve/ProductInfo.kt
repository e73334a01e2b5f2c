package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.reservationlist.ReserveTicket
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode

/**
 * 予約済みの商品1件の表示：予約番号、乗車日と区間、商品名、運行状況。
 *
 * @property trainInfo 運行状況（無ければ遅延表示をしない）
 * @property isNonReservedSeat 自由席の券
 * @property isChangedCancelled 変更・取消済み（null は false）
 */
class ProductInfo(
    val reserveNumber: String,
    val trainInfo: ReserveTicket?,
    val departureDate: Date,
    val departureTime: Time?,
    val departureStation: StationCode,
    val arrivalStation: StationCode,
    val productName: String?,
    val isNonReservedSeat: Boolean?,
    val arrivalTime: Time? = trainInfo?.arrivalTime,
    val isChangedCancelled: Boolean? = null,
    val reservedInfoStatus: ReserveDetailFragment.ReservedInfoStatus? = null
) : Serializable {
    /** The train's delay flag; on time without a train. */
    val delayTrainFlag: DelayTrainFlag
        get() = trainInfo?.delayTrainFlag ?: DelayTrainFlag.ON_TIME1
}
