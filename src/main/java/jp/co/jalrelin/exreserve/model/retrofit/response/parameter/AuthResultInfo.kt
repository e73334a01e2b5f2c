package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 外部IDでの認証結果
 */
class AuthResultInfo(
    val userData: UserData?
) : Serializable {
    /**
     * userFlg is the member type flag: "0" express reservation, "1" SMART_EX.
     */
    class UserData(
        val userFlg: String?
    ) : Serializable
}
