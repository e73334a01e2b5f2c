package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * メニュー画面の会員情報とお知らせ. Flags are "1" for yes. userFlg is 0 (express) or 1 (smart EX);
 * greenPoint is null for a member outside the green program.
 */
class MenuInfo(
    val customerUserId: String?,
    val loginId: String?,
    val memberFlg: String?,
    val userFlg: Int,
    val jWestUserId: String?,
    val membershipStatus: String?,
    val purchaseFlg: String?,
    val routeSearchFlg: String?,
    val customSearchFlg: String?,
    val greenPoint: Int?,
    val topInformation: InformationItem?,
    val informationList: List<InformationItem>?
) : Serializable {
    /**
     * infoDate is "yyyyMMdd"; infoUrl is empty for a text-only notice.
     */
    class InformationItem(
        val infoTitle: String?,
        val infoMessage: String?,
        val infoDate: String?,
        val infoUrl: String?
    ) : Serializable
}
