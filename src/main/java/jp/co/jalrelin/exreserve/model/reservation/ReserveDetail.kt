package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.model.BusinessNumber
import jp.co.jalrelin.exreserve.model.Passenger
import jp.co.jalrelin.exreserve.model.Ticket
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode

/**
 * 往路／復路の予約詳細
 *
 * @property reservedNum 予約番号
 * @property date 出発日
 * @property ticketName 商品名（商品が見つからなければ null）
 * @property isChangeable 商品変更依頼可能コードの商品
 * @property noStopFlag 先頭区間に発着時刻が無い
 * @property isModifyable 出張行程番号を変更できる
 */
class ReserveDetail(
    val reservedNum: Int,
    val date: Date?,
    val ticketInfo: Ticket,
    val departureStationCode: StationCode?,
    val arrivalStationCode: StationCode?,
    val ticketName: String?,
    val isChangeable: Boolean,
    val departureTime: Time?,
    val arrivalTime: Time?,
    val passenger: Passenger,
    val businessTrip: BusinessNumber,
    val noStopFlag: Boolean,
    val isTravel: Boolean,
    val descriptionMessage: String,
    val reservationGuidanceMessage: String,
    val seatDecisionDate: String?,
    val isModifyable: Boolean,
) : Serializable
