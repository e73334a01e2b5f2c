package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 購入履歴. purchaseDate is "yyyyMMddHHmm"; amount is in yen.
 */
class PurchaseHistoryInfo(
    val purchaseHistList: List<PurchaseHistoryItem>?
) : Serializable {
    class PurchaseHistoryItem(
        val reserveNo: String?,
        val purchaseDate: String?,
        val description: String?,
        val amount: Int
    ) : Serializable
}
