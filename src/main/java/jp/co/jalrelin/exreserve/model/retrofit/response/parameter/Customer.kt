/*
 * Holds the member's travel-recommendation flags and the list of nearest Shinkansen stations, all
 * kept as strings.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 旅行のおすすめの設定と最寄りの新幹線駅
 */
class Customer(
    val recommendDispCheck: String,
    val recommendCheckFlg: String,
    val nearestShinkansenDispFlg: String,
    val nearestShinkansenList: List<NearestShinkansen>
) : Serializable {
    /**
     * One entry of nearestShinkansenList, with two non-null strings.
     */
    class NearestShinkansen(
        val nearestStSelected: String,
        val nearestStCoodList: String
    ) : Serializable
}
