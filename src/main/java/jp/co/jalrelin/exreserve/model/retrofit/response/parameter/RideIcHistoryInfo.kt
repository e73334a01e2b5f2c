/*
 * Carries the server's list of cards used for IC rides with a warning text;
 * ICSpecifiedInfo.fromHistory turns each entry into a card.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * IC乗車に使ったカードの履歴
 */
class RideIcHistoryInfo(
    val warningMessage: String?,
    val rideIcHistoryList: List<RideIcHistoryList>?
) : Serializable {
    class RideIcHistoryList(
        val cardNo: String,
        val cardName: String
    ) : Serializable
}
