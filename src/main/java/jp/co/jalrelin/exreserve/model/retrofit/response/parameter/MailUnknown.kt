package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 不達のメールアドレス: up to three addresses with their types, the card company and the phone
 * number.
 */
class MailUnknown(
    val comMail1: String?,
    val comMailType1: String?,
    val comMail2: String?,
    val comMailType2: String?,
    val comMail3: String?,
    val comMailType3: String?,
    val comCreditCompany: String?,
    val telNo: String?
) : Serializable
