package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 会員情報変更画面の現在の登録内容. Flags are "1" for yes; times are "HHMM"; candidate lists are
 * comma-separated. Card fields are empty for a member without an in-app card (express members);
 * the IC card fields are empty for a member without a registered IC card.
 */
class UserInformation(
    val mailAddressList: List<String>?,
    val userName: String?,
    val lastNameKana: String?,
    val firstNameKana: String?,
    val genderCode: String?,
    val birthday: String?,
    val postalCode: String?,
    val prefecture: String?,
    val address: String?,
    val nearestStationCode: String?,
    val cardNumber: String?,
    val cardExpirationDate: String?,
    val cardHolderName: String?,
    val phoneNumberType: String?,
    val homePhoneNumber: String?,
    val mobilePhoneNumber: String?,
    val workPhoneNumber: String?,
    val faxNumber: String?,
    val confirmNumberNoticeType: String?,
    val mailMagazineType: String?,
    val mailMagazineFormat: String?,
    val mailMagazineAddress: String?,
    val trainDelayFlg: String?,
    val trainDelayNoticeFlg: String?,
    val trainDelayMinTime: String?,
    val trainDelayMinTimeList: String?,
    val trainDelayNoticeTiming: String?,
    val trainDelayNoticeTimingList: String?,
    val trainDelayRoutes: String?,
    val trainDelayNoticeMethod: String?,
    val icCardNumber: String?,
    val icDefaultDisplayFlg: String?
) : Serializable
