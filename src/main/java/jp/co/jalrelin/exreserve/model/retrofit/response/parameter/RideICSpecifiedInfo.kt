package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * IC乗車の指定: the tickets of the reservation and whether a card can be registered.
 */
class RideICSpecifiedInfo(
    val rideICRegisterDispFlg: Int,
    val warningMessage: String?,
    val kosatsuInfoList: List<KosatsuInfo>
) : Serializable
