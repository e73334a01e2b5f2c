package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * QR乗車の指定: the tickets and the train; depDate is "yyyyMMdd".
 */
class RideQrSpecifiedInfo(
    val kosatsuInfoList: List<KosatsuInfo>?,
    val reservedNum: String?,
    val depTime: String?,
    val arvTime: String?,
    val depDate: String?,
    val trainCode: String?,
    val trainNum: String?,
    val depStCode: String?,
    val arvStCode: String?
) : Serializable
