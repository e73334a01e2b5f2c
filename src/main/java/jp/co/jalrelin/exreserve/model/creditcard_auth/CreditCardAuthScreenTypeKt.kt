/*
 * Builds the form-encoded query string for a credit card authentication screen from its info
 * object. The when covers every subclass of the sealed CreditCardAuthScreenType, so the compiler
 * demands a new branch whenever a subclass is added. Each branch emits a fixed parameter order,
 * starting with tourokuKbn and ending with msgDigest. The screen's url is never part of the
 * string.
 */
@file:JvmName("CreditCardAuthScreenTypeKt")

package jp.co.jalrelin.exreserve.model.creditcard_auth

import java.net.URLEncoder

/**
 * URLEncoder.encode uses form encoding, so a space becomes "+": cardholder "TARO YAMADA" is sent
 * as "TARO+YAMADA". Tanking puts the cardholder name under optionalAreaValue1 and the card number
 * under pan. IdEntification has its own cardholderName parameter and an accountToken instead of a
 * card number, and it takes expiryDate from its info as it stands, without the four-digit check
 * Tanking applies. The ComplexMethod suppression covers the length of this single when.
 */
@Suppress("ComplexMethod")
fun CreditCardAuthScreenType.toQueryString(): String {
    // Only backUrl, the cardholder names, optionalAreaValue1 and email go through URLEncoder with UTF-8;
    // every other value is joined as it stands. For Validation and IdEntification, "&amp;" in
    // backUrl is first turned back into "&" so it is not encoded as literal text. For example,
    // "a?x=1&amp;y=2" is sent as "a%3Fx%3D1%26y%3D2". Tanking always sends resultUrl empty, and
    // its expiryDate may be empty too.
    return when (this) {
        is CreditCardAuthScreenType.Tanking -> "tourokuKbn=${tankingInfo.tourokuKbn}" +
            "&merchantId=${tankingInfo.merchantId}" +
            "&senddate=${tankingInfo.sendDate}" +
            "&sendtime=${tankingInfo.sendTime}" +
            "&pan=$cardNumber" +
            "&expiryDate=$expiryDate" +
            "&cardKbn=${tankingInfo.cardKbn}" +
            "&backUrl=${URLEncoder.encode(tankingInfo.backUrl, "UTF-8")}" +
            "&resultUrl=" +
            "&optionalAreaName1=${tankingInfo.optionalAreaName1}" +
            "&optionalAreaValue1=${URLEncoder.encode(cardholderName, "UTF-8")}" +
            "&shopID=${tankingInfo.shopId}" +
            "&msgDigest=${tankingInfo.msgDigest}"

        is CreditCardAuthScreenType.Validation -> "tourokuKbn=${validationInfo.tourokuKbn}" +
            "&merchantId=${validationInfo.merchantId}" +
            "&amount=${validationInfo.amount}" +
            "&backUrl=${
            URLEncoder.encode(validationInfo.backUrl.replace("&amp;", "&"), "UTF-8")
            }" +
            "&orderNum=${validationInfo.orderNum}" +
            "&cardPassword=${validationInfo.cardPassword}" +
            "&optionalAreaName1=${validationInfo.optionalAreaName1}" +
            "&optionalAreaValue1=${URLEncoder.encode(validationInfo.optionalAreaValue1, "UTF-8")}" +
            "&msgDigest=${validationInfo.msgDigest}"

        is CreditCardAuthScreenType.IdEntification -> "tourokuKbn=${identificationInfo.tourokuKbn}" +
            "&merchantId=${identificationInfo.merchantId}" +
            "&accountToken=${identificationInfo.accountToken}" +
            "&expiryDate=${identificationInfo.expiryDate}" +
            "&orderNum=${identificationInfo.orderNum}" +
            "&amount=${identificationInfo.amount}" +
            "&taxAndDeliCharge=${identificationInfo.taxAndDeliCharge}" +
            "&shopID=${identificationInfo.shopId}" +
            "&backUrl=${
            URLEncoder.encode(identificationInfo.backUrl.replace("&amp;", "&"), "UTF-8")
            }" +
            "&authenticationInd=${identificationInfo.authenticationInd}" +
            "&threeDSReqAuthMethod=${identificationInfo.threeDSReqAuthMethod}" +
            "&threeDSReqAuthTimestamp=${identificationInfo.threeDSReqAuthTimestamp}" +
            "&challengeInd=${identificationInfo.challengeInd}" +
            "&chAccDate=${identificationInfo.chAccDate}" +
            "&chAccPwChange=${identificationInfo.chAccPwChange}" +
            "&chAccPwChangeInd=${identificationInfo.chAccPwChangeInd}" +
            "&billAddrPostCode=${identificationInfo.billAddrPostCode}" +
            "&email=${URLEncoder.encode(identificationInfo.email, "UTF-8")}" +
            "&homePhoneCc=${identificationInfo.homePhoneCc}" +
            "&homePhoneSubscriber=${identificationInfo.homePhoneSubscriber}" +
            "&messageCategory=${identificationInfo.messageCategory}" +
            "&cardholderName=${URLEncoder.encode(identificationInfo.cardholderName, "UTF-8")}" +
            "&msgDigest=${identificationInfo.msgDigest}"
    }
}
