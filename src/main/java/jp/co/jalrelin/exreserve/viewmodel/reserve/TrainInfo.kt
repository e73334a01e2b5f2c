package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag

/**
 * The running state of one reserved train: the timetable times, the predicted times of a delayed
 * train, and the flags that pick how each is shown.
 *
 * @param departureStatus 1 when the departure time needs attention (it may change)
 * @param departureAttentionFlag the stop order the delay pattern is read for at departure
 * @param suspendFlag 1 when the line is suspended
 */
class TrainInfo(
    val departureTime: Time?,
    val arrivalTime: Time?,
    val departurePredictionTime: Time?,
    val arrivalPredictionTime: Time?,
    val departingAfterTime: Time?,
    val delayTrainFlag: DelayTrainFlag,
    val departureStatus: Int?,
    val arrivalStatus: Int?,
    val departureAttentionFlag: Int?,
    val arrivalAttentionFlag: Int?,
    val suspendFlag: Int?
) : Serializable
