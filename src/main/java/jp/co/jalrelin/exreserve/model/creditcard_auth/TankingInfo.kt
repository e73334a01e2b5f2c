package jp.co.jalrelin.exreserve.model.creditcard_auth

import java.io.Serializable

/**
 * カード情報預け入れ（タンキング）画面へ送る値
 */
data class TankingInfo(
    val tourokuKbn: String,
    val merchantId: String,
    val sendDate: String,
    val sendTime: String,
    val cardKbn: String,
    val backUrl: String,
    val optionalAreaName1: String,
    val shopId: String,
    val msgDigest: String
) : Serializable
