package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.retrofit.code.MemberType

/**
 * The credential type of the member an external ID signed in as, from the user flag. Null when
 * the flag is missing or not a number; an unknown number throws, as MemberType.fromUserFlag does.
 */
fun getCredentialType(userData: AuthResultInfo.UserData): CredentialType? {
    val userFlag = userData.userFlg?.toIntOrNull() ?: return null
    return when (MemberType.fromUserFlag(userFlag)) {
        MemberType.EXPRESS -> CredentialType.EXPRESS_RESERVE
        MemberType.SMART_EX -> CredentialType.SMART_EX
    }
}
