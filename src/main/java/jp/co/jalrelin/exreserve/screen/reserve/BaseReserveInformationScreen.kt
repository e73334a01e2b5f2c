/*
 * Turns one reservation record from a server response into display-ready transit legs for
 * reservation screens built on BaseReserveSelectScreen. parseReservedTrainDetail is the single
 * entry point open to subclasses. It builds one ReserveTransitDetail per leg from the go1st, go2nd
 * and go3rd field groups, gated by the record's trainNum. For each leg it decodes code fields
 * through lookups, parses times, and passes the same seat count and seat-number list to two
 * private helpers: parseCarNumber takes the car from the first seat string, and
 * buildSeatPositionList groups the remaining characters of each seat string by row. The class
 * holds no state of its own, so its methods can be called in any order.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.extension.isNullOrZero
import jp.co.jalrelin.exreserve.model.SeatPosition
import jp.co.jalrelin.exreserve.model.SeatPositionList
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.EquipmentAdditionalInfo
import jp.co.jalrelin.exreserve.model.reservation.ReserveTransitDetail
import jp.co.jalrelin.exreserve.model.reservation.SuspendedInfo
import jp.co.jalrelin.exreserve.model.retrofit.code.EquipmentCode
import jp.co.jalrelin.exreserve.model.retrofit.code.SeatColumnPosition
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainEquipmentCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainTypeCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainTypeCodeToday
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * The constructor is protected and the class is open, so instances come only from subclasses,
 * which reach the parsing through parseReservedTrainDetail.
 */
open class BaseReserveInformationScreen protected constructor(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
) : BaseReserveSelectScreen(page, localizeMessageRepository) {
    /**
     * Returns a leg's car number from the first two characters of the first seat string; for
     * "0312A" that is "03", giving 3. Later entries are not read, so one leg yields one car
     * number.
     */
    private fun parseCarNumber(
        seatNumCount: Int?,
        seatNumList: List<TotalInformation.ReservedInfoList.GoSeatNumList>?,
    ): Int {
        // A count flagged by isNullOrZero, or a null or empty list, gives 0, so the substring
        // below runs only when at least one entry exists.
        if (seatNumCount.isNullOrZero() || seatNumList.orEmpty().isEmpty()) {
            return 0
        }
        // Any null step in the chain falls back to 0. A goSeatNum shorter than two characters, or
        // one with non-digits there, makes substring or toInt throw instead of returning 0.
        return seatNumList?.get(0)?.goSeatNum?.substring(0, 2)?.toInt() ?: 0
    }

    /**
     * Groups a leg's seats into one list per row, drops aisle entries, and wraps the groups in a
     * SeatPositionList.
     */
    private fun buildSeatPositionList(
        seatNumCount: Int?,
        seatNumList: List<TotalInformation.ReservedInfoList.GoSeatNumList>?,
    ): SeatPositionList {
        // Unlike parseCarNumber, this check does not treat a zero count specially. A zero or
        // negative count skips the loop and returns a SeatPositionList built from no groups, not
        // SeatPositionList.empty().
        if (seatNumCount == null || seatNumList.isNullOrEmpty()) {
            return SeatPositionList.empty()
        }
        // Keyed by row number; each value keeps its seats in input order.
        val seatPositionMapList: HashMap<Int, MutableList<SeatPosition>> = HashMap()
        // The loop reads the first seatNumCount entries by index, so the list must hold at least
        // that many; any extra entries are ignored.
        for (i in 0 until seatNumCount) {
            // The local name shadows the list parameter; from here on it refers to a single entry.
            val seatNumList = seatNumList[i]
            // The car is read by parseCarNumber (characters 0 and 1); here the row comes from
            // characters 2 and 3, and the column code is everything after them. For a goSeatNum of
            // "0312A", this yields row 12 and column "A" (SeatPosition.carNumber holds the row).
            val carNumber: Int = seatNumList.goSeatNum.substring(2, 4).toInt()
            // Everything from index 4 on is taken as the column code, so a multi-character code is
            // passed whole. A goSeatNum shorter than four characters makes the row substring above
            // throw.
            val positionCode = seatNumList.goSeatNum.substring(4)
            val position: SeatColumnPosition = SeatColumnPosition.fromCode(positionCode)
            // narrowSeatDispFlg becomes the seat's reclining value through the toBoolean
            // extension.
            val reclining = seatNumList.narrowSeatDispFlg.toBoolean()
            // Aisle entries are not seats and are skipped.
            if (position != SeatColumnPosition.AISLE) {
                val seatPosition = SeatPosition(
                    carNumber = carNumber,
                    column = position,
                    reclining = reclining,
                )

                // The first seat seen for a row creates that row's list, and later seats of the
                // same row append to it. With "0312A" and "0312B", the map ends as {12: [A, B]}.
                if (seatPositionMapList.containsKey(carNumber)) {
                    seatPositionMapList[carNumber]?.add(seatPosition)
                } else {
                    seatPositionMapList[carNumber] = ArrayList()
                    seatPositionMapList[carNumber]?.add(seatPosition)
                }
            }
        }
        // Only the grouped lists are passed on and the row keys are dropped. The order of the
        // groups follows HashMap iteration, not the order of the input.
        return SeatPositionList(
            seatPositionList = seatPositionMapList.values.toList(),
        )
    }

    /**
     * Builds the legs of a reservation: the first leg always, the second when trainNum is at least
     * 2, and the third when it is at least 3. A trainNum of 0 or 1 still yields the first leg, and
     * values above 3 yield three. isConfirmation and isTicketManagement decide which optional
     * counts are filled, and domesticFlight gates isSeatFlag.
     */
    protected fun parseReservedTrainDetail(
        localizeMessageRepository: LocalizeMessageRepository,
        reservedInfo: TotalInformation.ReservedInfoList,
        domesticFlight: Boolean,
        isConfirmation: Boolean = false,
        isTicketManagement: Boolean = false,
    ): List<ReserveTransitDetail> {
        val trainDetails = ArrayList<ReserveTransitDetail>()
        // The first leg is added unconditionally, built from the go1st fields and the index-1
        // fields such as depAttentionDispFlg1 and suspendList1.
        trainDetails.add(
            ReserveTransitDetail(
                trainName = TrainCode.getNameForCode(
                    reservedInfo.go1stTrainCode,
                    reservedInfo.go1stRailstarFlg,
                ),
                departureStation = StationCode.findByCode(reservedInfo.go1stDepStCode),
                arrivalStation = StationCode.findByCode(reservedInfo.go1stArvStCode),
                departureTime = Time.parse(reservedInfo.go1stDepTime),
                arrivalTime = Time.parse(reservedInfo.go1stArvTime),
                trainNum = reservedInfo.go1stTrainNum?.toInt() ?: 0,
                carNumber = parseCarNumber(
                    reservedInfo.go1stSeatNumCount,
                    reservedInfo.go1stSeatNumList,
                ),
                seats = buildSeatPositionList(
                    reservedInfo.go1stSeatNumCount,
                    reservedInfo.go1stSeatNumList
                ),
                smoking = localizeMessageRepository.findMessage(
                    reservedInfo.go1stSmokingClass
                ),
                seatType = EquipmentCode
                    .fromCode(reservedInfo.go1stEquipmentClassCode)
                    .seatType,
                trainTypeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    typeCode = TrainTypeCode.fromCode(
                        integer = reservedInfo.go1stFormation,
                    ),
                    equipmentCode = TrainEquipmentCode.fromCode(
                        integer = reservedInfo.go1stEquipmentClass,
                    ),
                    typeCodeToday = TrainTypeCodeToday.fromCode(
                        integer = reservedInfo.go1stFormationToday,
                    ),
                ),
                isSeatFlag = domesticFlight && reservedInfo.go1stGradeDownFlg.toBoolean(),
                equipmentAdditionalInfo = EquipmentAdditionalInfo.fromCode(
                    code = reservedInfo.go1stEquipType
                ),
                delayTrainFlg = DelayTrainFlag.fromCode(reservedInfo.go1stDelayFlg_2),
                trainDepartureTime = reservedInfo.go1stPredictionDepTime?.let {
                    // Each of these three times is null when its source field is null and is
                    // otherwise parsed with Time.parse. The departure prediction feeds
                    // trainDepartureTime, the arrival prediction feeds
                    // presentingTimeForSuspendMessageSearch, and the undecided departure time
                    // feeds presentingTimeForDelayDetermine.
                    Time.parse(it)
                },
                presentingTimeForSuspendMessageSearch = reservedInfo.go1stPredictionArvTime?.let {
                    Time.parse(it)
                },
                presentingTimeForDelayDetermine = reservedInfo.go1stUndecideDepTime?.let {
                    Time.parse(it)
                },
                timeUntilChangeDepartureForOnTime = reservedInfo.depAttentionDispFlg1?.toInt() ?: 0,
                timeUntilChangeDepartureForAlongForeca = reservedInfo.arvAttentionDispFlg1?.toInt() ?: 0,
                canceledTrainCount = if (isTicketManagement) {
                    // canceledTrainCount carries suspendedFlg1 only for ticket-management callers
                    // and is null for every other caller.
                    reservedInfo.suspendedFlg1
                } else {
                    null
                },
                delayTrainCount = if (isConfirmation) {
                    // delayTrainCount likewise carries departedFlg1 only when isConfirmation is
                    // true.
                    reservedInfo.departedFlg1
                } else {
                    null
                },
                suspendedInfo = SuspendedInfo.fromList(reservedInfo.suspendList1),
            )
        )
        // The second leg mirrors the first field for field, reading the go2nd and index-2 fields.
        // As in the first leg, a null attention flag becomes 0 and isSeatFlag needs both
        // domesticFlight and the grade-down flag.
        if (reservedInfo.trainNum >= 2) {
            trainDetails.add(
                ReserveTransitDetail(
                    trainName = TrainCode.getNameForCode(
                        reservedInfo.go2ndTrainCode,
                        reservedInfo.go2ndRailstarFlg,
                    ),
                    departureStation = StationCode.findByCode(reservedInfo.go2ndDepStCode),
                    arrivalStation = StationCode.findByCode(reservedInfo.go2ndArvStCode),
                    departureTime = Time.parse(reservedInfo.go2ndDepTime),
                    arrivalTime = Time.parse(reservedInfo.go2ndArvTime),
                    trainNum = reservedInfo.go2ndTrainNum?.toInt() ?: 0,
                    carNumber = parseCarNumber(
                        reservedInfo.go2ndSeatNumCount,
                        reservedInfo.go2ndSeatNumList,
                    ),
                    seats = buildSeatPositionList(
                        reservedInfo.go2ndSeatNumCount,
                        reservedInfo.go2ndSeatNumList
                    ),
                    smoking = localizeMessageRepository.findMessage(
                        reservedInfo.go2ndSmokingClass
                    ),
                    seatType = EquipmentCode
                        .fromCode(reservedInfo.go2ndEquipmentClassCode)
                        .seatType,
                    trainTypeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                        typeCode = TrainTypeCode.fromCode(
                            integer = reservedInfo.go2ndFormation,
                        ),
                        equipmentCode = TrainEquipmentCode.fromCode(
                            integer = reservedInfo.go2ndEquipmentClass,
                        ),
                        typeCodeToday = TrainTypeCodeToday.fromCode(
                            integer = reservedInfo.go2ndFormationToday,
                        ),
                    ),
                    isSeatFlag = domesticFlight && reservedInfo.go2ndGradeDownFlg.toBoolean(),
                    equipmentAdditionalInfo = EquipmentAdditionalInfo.fromCode(
                        code = reservedInfo.go2ndEquipType
                    ),
                    delayTrainFlg = DelayTrainFlag.fromCode(reservedInfo.go2ndDelayFlg_2),
                    trainDepartureTime = reservedInfo.go2ndPredictionDepTime?.let {
                        // Same null-in, null-out handling of the predicted and undecided times as
                        // in the first leg.
                        Time.parse(it)
                    },
                    presentingTimeForSuspendMessageSearch = reservedInfo.go2ndPredictionArvTime?.let {
                        Time.parse(it)
                    },
                    presentingTimeForDelayDetermine = reservedInfo.go2ndUndecideDepTime?.let {
                        Time.parse(it)
                    },
                    timeUntilChangeDepartureForOnTime = reservedInfo.depAttentionDispFlg2?.toInt() ?: 0,
                    timeUntilChangeDepartureForAlongForeca = reservedInfo.arvAttentionDispFlg2?.toInt() ?: 0,
                    canceledTrainCount = if (isTicketManagement) {
                        reservedInfo.suspendedFlg2
                    } else {
                        null
                    },
                    delayTrainCount = if (isConfirmation) {
                        reservedInfo.departedFlg2
                    } else {
                        null
                    },
                    suspendedInfo = SuspendedInfo.fromList(reservedInfo.suspendList2),
                )
            )
        }
        // The third leg uses the same mapping with the go3rd and index-3 fields. This check is
        // separate from the one above, so a trainNum of 3 passes both and adds the second and
        // third legs.
        if (reservedInfo.trainNum >= 3) {
            trainDetails.add(
                ReserveTransitDetail(
                    trainName = TrainCode.getNameForCode(
                        reservedInfo.go3rdTrainCode,
                        reservedInfo.go3rdRailstarFlg,
                    ),
                    departureStation = StationCode.findByCode(reservedInfo.go3rdDepStCode),
                    arrivalStation = StationCode.findByCode(reservedInfo.go3rdArvStCode),
                    departureTime = Time.parse(reservedInfo.go3rdDepTime),
                    arrivalTime = Time.parse(reservedInfo.go3rdArvTime),
                    trainNum = reservedInfo.go3rdTrainNum?.toInt() ?: 0,
                    carNumber = parseCarNumber(
                        reservedInfo.go3rdSeatNumCount,
                        reservedInfo.go3rdSeatNumList
                    ),
                    seats = buildSeatPositionList(
                        reservedInfo.go3rdSeatNumCount,
                        reservedInfo.go3rdSeatNumList
                    ),
                    smoking = localizeMessageRepository.findMessage(
                        reservedInfo.go3rdSmokingClass
                    ),
                    seatType = EquipmentCode
                        .fromCode(reservedInfo.go3rdEquipmentClassCode)
                        .seatType,
                    trainTypeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                        typeCode = TrainTypeCode.fromCode(
                            integer = reservedInfo.go3rdFormation,
                        ),
                        equipmentCode = TrainEquipmentCode.fromCode(
                            integer = reservedInfo.go3rdEquipmentClass,
                        ),
                        typeCodeToday = TrainTypeCodeToday.fromCode(
                            integer = reservedInfo.go3rdFormationToday,
                        ),
                    ),
                    isSeatFlag = domesticFlight && reservedInfo.go3rdGradeDownFlg.toBoolean(),
                    equipmentAdditionalInfo = EquipmentAdditionalInfo.fromCode(
                        code = reservedInfo.go3rdEquipType
                    ),
                    delayTrainFlg = DelayTrainFlag.fromCode(reservedInfo.go3rdDelayFlg_2),
                    trainDepartureTime = reservedInfo.go3rdPredictionDepTime?.let {
                        // Predicted and undecided times stay null when their source fields are
                        // null, as in the other legs.
                        Time.parse(it)
                    },
                    presentingTimeForSuspendMessageSearch = reservedInfo.go3rdPredictionArvTime?.let {
                        Time.parse(it)
                    },
                    presentingTimeForDelayDetermine = reservedInfo.go3rdUndecideDepTime?.let {
                        Time.parse(it)
                    },
                    timeUntilChangeDepartureForOnTime = reservedInfo.depAttentionDispFlg3?.toInt() ?: 0,
                    timeUntilChangeDepartureForAlongForeca = reservedInfo.arvAttentionDispFlg3?.toInt() ?: 0,
                    canceledTrainCount = if (isTicketManagement) {
                        reservedInfo.suspendedFlg3
                    } else {
                        null
                    },
                    delayTrainCount = if (isConfirmation) {
                        reservedInfo.departedFlg3
                    } else {
                        null
                    },
                    suspendedInfo = SuspendedInfo.fromList(reservedInfo.suspendList3),
                )
            )
        }
        // The list holds one to three legs, in the order first, second, third.
        return trainDetails
    }
}
