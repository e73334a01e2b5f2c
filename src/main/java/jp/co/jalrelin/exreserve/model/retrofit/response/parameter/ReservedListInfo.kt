package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 予約一覧：予約ごとの乗車日・時刻と運行状況、選ばれている予約。
 *
 * @property selectedReservedNo 開いている予約の番号（無ければ null）
 * @property selectedDepDate その予約の乗車日 yyyyMMdd
 */
class ReservedListInfo(
    val reservedList: List<ReservedList>?,
    val selectedReservedNo: String?,
    val selectedDepDate: String?
) : Serializable {
    /**
     * Times are HHmm. delayFlg is a DelayTrainFlag code; the attention flags are 1 when the time
     * needs attention.
     */
    class ReservedList(
        val reservedNo: String,
        val depDate: String?,
        val depTime: String,
        val arvTime: String,
        val predictionDepTime: String?,
        val predictionArvTime: String?,
        val undecideDepTime: String?,
        val depAttentionDispFlg: Int?,
        val arvAttentionDispFlg: Int?,
        val delayFlg: Int?,
        val suspendedFlg: Int?,
        val predictionChangeFlg: Int?
    ) : Serializable
}
