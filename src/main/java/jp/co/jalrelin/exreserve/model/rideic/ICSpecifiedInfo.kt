package jp.co.jalrelin.exreserve.model.rideic

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.RideIcHistoryInfo

/**
 * IC乗車に指定できるカード1枚
 *
 * @param isNumberHidden the server gave the number masked, so it is sent back as zeros
 * @param isRegister the card is to be registered to the member with this specification
 */
class ICSpecifiedInfo(
    val cardNo: String,
    val cardName: String,
    val isNumberHidden: Boolean = false,
    var isRegister: Boolean = false,
    var isSelected: Boolean = false
) : Serializable {
    companion object {
        fun fromHistory(history: RideIcHistoryInfo.RideIcHistoryList): ICSpecifiedInfo =
            ICSpecifiedInfo(history.cardNo, history.cardName)
    }
}
