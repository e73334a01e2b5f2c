package jp.co.jalrelin.exreserve.model.history

import java.io.Serializable
import java.util.Date

/**
 * 購入履歴の1件
 *
 * @property description the trains and route bought, as the server words it
 * @property amount the price paid, in yen
 */
data class PurchaseHistory(
    val reserveNo: String,
    val purchaseDate: Date,
    val description: String,
    val amount: Int
) : Serializable
