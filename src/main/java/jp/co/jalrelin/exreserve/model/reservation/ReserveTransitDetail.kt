/*
 * Models one ridden segment of a reservation by passing the train's route, times, delay and
 * suspension data up to Train and keeping the car, seat positions, smoking text, seat type and
 * equipment details locally for building the seat. Both timeUntilChangeDeparture arguments are
 * force-unwrapped, so callers must pass a number or leave the default 0 rather than pass null.
 * canceledTrainCount, delayTrainCount and firstCase reach Train as ticketCount, reservedCount and
 * note.
 */
package jp.co.jalrelin.exreserve.model.reservation

import java.io.Serializable

import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SeatPositionList
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.enums.FinalizingStatus
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode

/**
 * 予約の乗車区間ごとの情報のModel
 *
 * @property carNumber 号車
 * @property seats 座席位置
 * @property smoking 喫煙情報
 * @property seatType 座席種類
 * @property isSeatFlag 座席フラグ
 * @property seat 座席情報
 *
 * @param trainName 列車名
 * @param departureStation 乗車駅CD
 * @param arrivalStation 降車駅CD
 * @param departureTime 乗車時間
 * @param arrivalTime 降車時間
 * @param trainNum 列車本数
 * @param trainTypeAndEquipmentInfo 列車種別及び設備情報
 * @param delayTrainFlg 列車遅延フラグ
 */
class ReserveTransitDetail(
    trainName: String?,
    departureStation: StationCode,
    arrivalStation: StationCode,
    departureTime: Time?,
    arrivalTime: Time?,
    trainNum: Int,
    private val carNumber: Int,
    val seats: SeatPositionList,
    private val smoking: LocalizeMessage,
    private val seatType: SeatType,
    trainTypeAndEquipmentInfo: Train.TrainTypeAndEquipmentInfo,
    val isSeatFlag: Boolean,
    private val equipmentAdditionalInfo: EquipmentAdditionalInfo,
    delayTrainFlg: DelayTrainFlag = DelayTrainFlag.ON_TIME1,
    trainDepartureTime: Time? = null,
    presentingTimeForSuspendMessageSearch: Time? = null,
    presentingTimeForDelayDetermine: Time? = null,
    timeUntilChangeDepartureForOnTime: Int? = 0,
    timeUntilChangeDepartureForAlongForeca: Int? = 0,
    canceledTrainCount: Int? = null,
    delayTrainCount: Int? = null,
    suspendedInfo: SuspendedInfo? = null,
    finalizingStatus: FinalizingStatus? = null,
    firstCase: String? = null
) : Train(trainName, trainNum, trainTypeAndEquipmentInfo, departureStation, arrivalStation, departureTime, arrivalTime, delayTrainFlg, trainDepartureTime, presentingTimeForSuspendMessageSearch, presentingTimeForDelayDetermine, timeUntilChangeDepartureForOnTime!!, timeUntilChangeDepartureForAlongForeca!!, ticketCount = canceledTrainCount, reservedCount = delayTrainCount, suspendedInfo = suspendedInfo, finalizingStatus = finalizingStatus, note = firstCase), Serializable {

    /**
     * Built once at construction; this works because the constructor properties createSeat reads
     * are assigned before the class body runs.
     */
    val seat = createSeat()

    /** 自由席ならtrue */
    val isNonReserved = seatType == SeatType.NON_RESERVED

    /**
     * NORMAL and GREEN become a ReservedSeat carrying car, positions, smoking text and equipment,
     * while NON_RESERVED maps to the shared NonReservedSeat. The when has no else, so each new
     * SeatType value needs a branch here.
     */
    private fun createSeat() = when (seatType) {
        SeatType.NORMAL, SeatType.GREEN -> Seat.ReservedSeat(carNumber, seats, smoking, seatType, equipmentAdditionalInfo)
        SeatType.NON_RESERVED -> Seat.NonReservedSeat
    }
}
