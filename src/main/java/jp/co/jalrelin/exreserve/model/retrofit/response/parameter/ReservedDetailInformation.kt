/*
 * Holds a reservation's detail as a list of ways. Each way carries three parallel nullable lists:
 * the original ticket's prices and counts, the reserved trains, and the gate data of each ticket.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 予約の詳細: per way, the original ticket's prices, the reserved trains and the gate (kosatsu)
 * information of each ticket.
 */
class ReservedDetailInformation(
    val wayInfoList: List<WayInfo>?
) : Serializable {
    /**
     * Any of the three lists may be null, independently of the others.
     */
    class WayInfo(
        val searchConditionList: List<SearchConditionList>?,
        val reservedInfoList: List<ReservedInfoList>?,
        val kosatsuInfoList: List<KosatsuInfoList>?
    ) : Serializable {
        /**
         * The prices and subtotal are Int? and can be null, while the adult and child counts are
         * non-null Int.
         */
        class SearchConditionList(
            val originalTicketUnitPriceAdult: Int?,
            val originalTicketUnitPriceChild: Int?,
            val originalTicketSubtotal: Int?,
            val originalTicketGoAdultCnt: Int,
            val originalTicketGoChildCnt: Int
        ) : Serializable

        /**
         * Holds only the train number.
         */
        class ReservedInfoList(
            val trainNum: Int
        ) : Serializable

        /**
         * A smaller gate record than KosatsuInfo, with no ticket number or QR fields. iDi is
         * non-null here too.
         */
        class KosatsuInfoList(
            val iDi: String,
            val kosatsuIssueFlg: Int?,
            val seatCode: String?
        ) : Serializable
    }
}
