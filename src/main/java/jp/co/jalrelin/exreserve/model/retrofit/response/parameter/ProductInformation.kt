/*
 * Describes the product page. It gives one TicketInfoList per searched train, with regular (local)
 * and green prices side by side, plus seat choices and page messages. The ticket list and seat
 * positions are nullable, but smokingClassList and inquireTime are not.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 商品選択: the tickets (regular and green) of the searched trains, seat options and the messages of
 * the product page. Flags are Int, 1 = on.
 */
class ProductInformation(
    val ticketInfoList: List<TicketInfoList>?,
    val smokingClassList: List<SmokingClassList>,
    val selectedSmokingClass: Int?,
    val seatPositionList: List<SeatPositionList>?,
    val seatSeparateDisplayFlg: Int?,
    val seatSeparateFlg: Int?,
    val inquireTime: String,
    val onHoldMessage: String?,
    val baggageMessage: String?,
    val baggageCheck: String?,
    val delayReserveConsentMessage: String?,
    val kodamaTubameFreeFlg: Int?,
    val seatTableBtnDispFlg: Int?,
    val buttonOperationMessage: String?,
    val smokeRoomDiscontinueFlg: Int?
) : Serializable {
    /**
     * One ticket row. Each class has its own select value, status, fare and grade-down flag, and a
     * fare can be null.
     */
    class TicketInfoList(
        val ticketCd: String,
        val localSelectValue: String,
        val localStatus: String?,
        val localFare: Int?,
        val localGradeDownFlg: Int?,
        val greenSelectValue: String,
        val greenStatus: String?,
        val greenFare: Int?,
        val greenGradeDownFlg: Int?,
        val travelFlg: Int?,
        val smokingClass: Int?
    ) : Serializable {

        /**
         * True only when the flag is exactly 1. For example, null, 0 or 2 all give false.
         */
        fun isLocalGradeDown() = localGradeDownFlg == 1

        /**
         * This follows the same rule for the green class: only greenGradeDownFlg == 1 gives true.
         */
        fun isGreenGradeDown() = greenGradeDownFlg == 1
    }

    class SmokingClassList(
        val smokingClassText: String
    ) : Serializable

    /**
     * Holds one seat position. Its selected flag is a non-null Int that marks the preset choice.
     */
    class SeatPositionList(
        val seatPositionCode: String,
        val seatPositionText: String,
        val seatPositionSelectedFlg: Int
    ) : Serializable
}
