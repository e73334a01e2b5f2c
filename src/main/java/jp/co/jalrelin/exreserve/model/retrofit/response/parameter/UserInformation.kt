package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 会員情報: the member's registered profile as the edit pages return it. Flags are "1"/"0".
 */
class UserInformation(
    val comMail1: String?,
    val comMailType1: String?,
    val comMail2: String?,
    val comMailType2: String?,
    val comMail3: String?,
    val comMailType3: String?,
    val name: String?,
    val sex: String?,
    val nameKana: String?,
    val nameAlphabet: String?,
    val occupation: String?,
    val postCode: String?,
    val prefecture: String?,
    val address1: String?,
    val address2: String?,
    val overseasFlg: String?,
    val nearestStation: String?,
    val birthYear: String?,
    val birthMonth: String?,
    val birthDay: String?,
    val mailMagazineFlg: String?,
    val homePhoneNumber: String?,
    val mobilePhoneNumber: String?,
    val officePhoneNumber: String?,
    val officeName: String?,
    val seatType: String?,
    val cardType: String?,
    val icCardRegisterFlg: String?,
    val icCardIdi: String?,
    val emergencyContactName: String?,
    val emergencyContactPhoneNumber: String?,
    val companyName: String?,
    val departmentName: String?,
    val workPhoneNumber: String?,
    val noticeFlg: String?
) : Serializable
