package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag

/**
 * 列車1本の運行情報の表示：予定・予想の時刻と遅延状況。
 *
 * @property departureAttentionFlag 出発時刻の注意表示（1 で注意）
 * @property suspendFlag 運休（1 で運休）
 * @property departingAfterTime 「この時刻以降に発車」の時刻
 */
class TrainInfo(
    val delayTrainFlag: DelayTrainFlag,
    val departureTime: Time?,
    val arrivalTime: Time?,
    val departurePredictionTime: Time?,
    val arrivalPredictionTime: Time?,
    val departingAfterTime: Time?,
    val departureAttentionFlag: Int?,
    val arrivalAttentionFlag: Int?,
    val suspendFlag: Int?
) : Serializable
