package jp.co.jalrelin.exreserve.model.creditcard_auth

import java.io.Serializable

/**
 * 本人認証（3-D セキュア）画面へ送る値
 */
data class IdentificationInfo(
    val tourokuKbn: String,
    val merchantId: String,
    val accountToken: String,
    val expiryDate: String,
    val orderNum: String,
    val amount: String,
    val taxAndDeliCharge: String,
    val shopId: String,
    val backUrl: String,
    val authenticationInd: String,
    val threeDSReqAuthMethod: String,
    val threeDSReqAuthTimestamp: String,
    val challengeInd: String,
    val chAccDate: String,
    val chAccPwChange: String,
    val chAccPwChangeInd: String,
    val billAddrPostCode: String,
    val email: String,
    val homePhoneCc: String,
    val homePhoneSubscriber: String,
    val messageCategory: String,
    val cardholderName: String,
    val msgDigest: String
) : Serializable
