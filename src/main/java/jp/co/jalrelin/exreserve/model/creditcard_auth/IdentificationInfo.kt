package jp.co.jalrelin.exreserve.model.creditcard_auth

import java.io.Serializable

/**
 * 本人認証（3-D セキュア）画面へ送る値. The query string sends the 3-D Secure values, each ""
 * unless given; a screen that has only the identity data builds it with those fields alone.
 */
data class IdentificationInfo(
    val tourokuKbn: String = "",
    val merchantId: String = "",
    val accountToken: String = "",
    val expiryDate: String = "",
    val orderNum: String = "",
    val amount: String = "",
    val taxAndDeliCharge: String = "",
    val shopId: String = "",
    val backUrl: String = "",
    val authenticationInd: String = "",
    val threeDSReqAuthMethod: String = "",
    val threeDSReqAuthTimestamp: String = "",
    val challengeInd: String = "",
    val chAccDate: String = "",
    val chAccPwChange: String = "",
    val chAccPwChangeInd: String = "",
    val billAddrPostCode: String = "",
    val email: String = "",
    val homePhoneCc: String = "",
    val homePhoneSubscriber: String = "",
    val messageCategory: String = "",
    val cardholderName: String = "",
    val msgDigest: String = "",
    // 本人確認情報: the identity data the card company asks for, as IdentificationRequestScreen
    // copies it from the reservation response; absent when the 3-D Secure values are sent.
    val name1: String? = null,
    val name2: String? = null,
    val kana1: String? = null,
    val kana2: String? = null,
    val birthday: String? = null,
    val postNumberCode1: String? = null,
    val postNumberCode2: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val address3: String? = null,
    val address4: String? = null,
    val address5: String? = null,
    val houseMultiUnit: String? = null,
    val cardTransactionMethodCode: String? = null,
    val issuerMethodCode: String? = null,
    val azukeruId: String? = null,
    val inputIdentificationCode: String? = null,
    val inputIdentificationNumber: String? = null,
    val issueDate: String? = null,
    val validityPeriod: String? = null,
    val phoneNumberCode: String? = null,
    val phoneNumber: String? = null,
    val memo: String? = null
) : Serializable
