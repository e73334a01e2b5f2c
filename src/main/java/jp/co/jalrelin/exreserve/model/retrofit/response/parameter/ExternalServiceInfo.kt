package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 外部サービス1件: its code, display name and whether the member has linked it ("1"/"0").
 */
class ExternalServiceInfo(
    val serviceCode: String,
    val serviceName: String,
    val linkStatusFlg: String?
) : Serializable
