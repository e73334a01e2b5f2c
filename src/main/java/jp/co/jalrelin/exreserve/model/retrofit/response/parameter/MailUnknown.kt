package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 不達のメールアドレス: up to three addresses with their types and delivery results, the card
 * company, the phone number and the member.
 */
class MailUnknown(
    val comMail1: String?,
    val comMailType1: String?,
    val comMail2: String?,
    val comMailType2: String?,
    val comMail3: String?,
    val comMailType3: String?,
    val comCreditCompany: String?,
    val telNo: String?,
    /** "1" when the address of that slot could not be delivered to. */
    val comMailUnreachFlg1: String? = null,
    val comMailUnreachFlg2: String? = null,
    val comMailUnreachFlg3: String? = null,
    val memberId: String? = null,
    /** The membership status code (MembershipStatusType). */
    val membershipStatus: String? = null
) : Serializable
