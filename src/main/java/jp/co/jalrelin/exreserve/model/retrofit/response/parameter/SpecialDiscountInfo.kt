/*
 * Every field of the discount notice is nullable, so a missing flag or list has to be read as
 * absent.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 特別割引の案内: the message and which change buttons are shown.
 */
class SpecialDiscountInfo(
    val specialDiscountMessage: String?,
    val specialDiscountDisplayFlg: Int?,
    val seatChangeDisplayFlg: Int?,
    val trainChangeDisplayFlg: Int?,
    val generalChangeDisplayFlg: Int?,
    val equipmentDisplayList: List<EquipmentDisplayList>?
) : Serializable {
    /**
     * Each entry wraps one nullable equipment code string.
     */
    class EquipmentDisplayList(
        val equipmentCodelist: String?
    ) : Serializable
}
