/*
 * Each overlap comes as an Int? flag paired with an info object, and either part can be null on
 * its own.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 重複予約の確認: an existing reservation that overlaps the new one, and an overlapping round trip.
 */
class DuplexCheckResult(
    val reservedDuplexFlg: Int?,
    val reservedDuplexInfo: ReservedDuplexInfo?,
    val roundTripDuplexFlg: Int?,
    val roundTripDuplexInfo: RoundTripDuplexInfo?
) : Serializable {
    /**
     * The clashing reservation's number, date, departure time and ticket code. otherDuplexNum is a
     * non-null Int that counts further clashes.
     */
    class ReservedDuplexInfo(
        val goDepTime1: String,
        val reservedDuplexStr: String,
        val reservedNo: String,
        val goDate: String,
        val goDepSt1: String?,
        val goArvSt1: String?,
        val ticketCd: String,
        val otherDuplexNum: Int
    ) : Serializable

    /**
     * This carries only the message string, which can be null.
     */
    class RoundTripDuplexInfo(
        val roundTripDuplexStr: String?
    ) : Serializable
}
