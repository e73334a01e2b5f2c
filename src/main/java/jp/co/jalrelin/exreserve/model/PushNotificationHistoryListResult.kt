package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode

/**
 * プッシュ通知履歴の1件（画面表示用）
 *
 * Up to three delayed or cancelled trains; a train code is null when the slot is unused.
 */
data class PushNotificationHistoryListResult(
    val pushDate: Date?,
    val pushTitle: String,
    val reservedNum: String?,
    val firstDelayCancelFlg: String?,
    val firstDelayCancelTrainCode: TrainCode?,
    val firstDelayCancelTrainNum: String?,
    val secondDelayCancelFlg: String?,
    val secondDelayCancelTrainCode: TrainCode?,
    val secondDelayCancelTrainNum: String?,
    val thirdDelayCancelFlg: String?,
    val thirdDelayCancelTrainCode: TrainCode?,
    val thirdDelayCancelTrainNum: String?
) : Serializable
