package jp.co.jalrelin.exreserve.model.creditcard_auth

import java.io.Serializable

/**
 * カード有効性確認画面へ送る値
 */
data class ValidationInfo(
    val tourokuKbn: String,
    val merchantId: String,
    val amount: String,
    val backUrl: String,
    val orderNum: String,
    val cardPassword: String,
    val optionalAreaName1: String,
    val optionalAreaValue1: String,
    val msgDigest: String
) : Serializable
