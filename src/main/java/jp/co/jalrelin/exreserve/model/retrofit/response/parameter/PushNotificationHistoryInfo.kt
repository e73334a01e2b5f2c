package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * プッシュ通知の履歴
 */
class PushNotificationHistoryInfo(
    val pushHistCnt: Int,
    val pushHistList: List<PushNotificationHistoryList>
) : Serializable {
    /**
     * pushTitle is a message id; a train code is "" when there is none.
     */
    class PushNotificationHistoryList(
        val pushDate: String?,
        val pushTitle: String?,
        val reservedNum: String?,
        val firstDelayCancelFlg: String?,
        val firstDelayCancelTrainCode: String,
        val firstDelayCancelTrainNum: String?,
        val secondDelayCancelFlg: String?,
        val secondDelayCancelTrainCode: String,
        val secondDelayCancelTrainNum: String?,
        val thirdDelayCancelFlg: String?,
        val thirdDelayCancelTrainCode: String,
        val thirdDelayCancelTrainNum: String?
    ) : Serializable
}
