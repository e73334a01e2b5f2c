package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.isFlagSet
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.enums.FormationEquipmentTypeForTrainInfo
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.EquipmentAdditionalInfo
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketAvailability
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainEquipmentCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainTypeCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainTypeCodeToday
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InquireTransactionResult
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.NormalScreen

/**
 * Shared base for reservation selection screens; turns one search result row into Train models for
 * up to three legs.
 */
open class BaseReserveSelectScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    // True when any leg is delayed or the departure time has already passed.
    fun hasDelayedTrain(searchList: InquireTransactionResult.SearchList?): Boolean {
        // A missing search row counts as no delay.
        searchList ?: return false
        // All three legs' delay flags are read whatever goTrainNum says, and the passed-time check
        // sits inside the lambda, so a set depTimePassedFlg alone makes the result true.
        return listOf(
            searchList.go1stDelayFlg,
            searchList.go2ndDelayFlg,
            searchList.go3rdDelayFlg
        ).any { it.isDelayed() || searchList.depTimePassedFlg.isFlagSet() }
    }

    /**
     * Legs are appended in order 1st, 2nd, 3rd. A goTrainNum of 0 or below gives an empty list;
     * values above 3 still give only three trains, e.g. goTrainNum 2 gives legs one and two.
     */
    fun buildTrainList(search: InquireTransactionResult.SearchList): List<Train> {
        val trains = mutableListOf<Train>()

        // Leg one takes its train number and arrival attention flag as they come, without the null
        // assertion or string parsing used by the later legs.
        if (search.goTrainNum >= 1) {
            // Prediction and undecided times are parsed only when present and stay null otherwise;
            // absent attention flags become 0.
            trains += Train(
                code = TrainCode.findWithRailstar(
                    search.go1stTrainCode,
                    search.go1stRailstarFlg
                ),
                number = search.go1stTrainNum,
                typeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    formationCode = TrainTypeCode.find(search.go1stFormation),
                    equipmentCode = TrainEquipmentCode.find(search.go1stEquipmentClass),
                    formationCodeToday = TrainTypeCodeToday.find(search.go1stFormationToday)
                ),
                departureStation = StationCode.findByCode(search.go1stDepStCode),
                arrivalStation = StationCode.findByCode(search.go1stArvStCode),
                departureTime = Time.parse(search.go1stDepTime),
                arrivalTime = Time.parse(search.go1stArvTime),
                scheduledDelayFlag = search.go1stDelayFlg,
                predictionDepartureTime = search.go1stPredictionDepTime?.let { Time.parse(it) },
                predictionArrivalTime = search.go1stPredictionArvTime?.let { Time.parse(it) },
                undecidedDepartureTime = search.go1stUndecideDepTime?.let { Time.parse(it) },
                attentionDepartureFlag=search.depAttentionDispFlg1 ?: 0,
                attentionArrivalFlag=search.arvAttentionDispFlg1 ?: 0,
                equipmentTypeList = search.go1stEquipTypeList.map { EquipmentAdditionalInfo.find(it.goEquipType) },
                formationEquipmentList = search.go1stFormationEquipmentList.map {
                    // One entry per source item, order kept; legs two and three use the same
                    // mapping.
                    FormationEquipmentTypeForTrainInfo.find(
                        it.goFormationEquipment
                    )
                },
                ticketAvailabilityOfFirstClass = TicketAvailability.find(search.go1stEasyStateGreen),
                ticketAvailabilityOfReservedSeat = TicketAvailability.find(search.go1stEasyStateReservedSeat),
                isRequestedForIntervalFrame = search.train1IntervalFrameSettingFlg.isFlagSet(),
                firstStationCode = StationCode.findByCode(search.go1stFirstStCode),
                lastStationCode = StationCode.findByCode(search.go1stLastStCode),
                isCouponInformationDisplay = search.go1stFreeDispFlg,
                isNoGreen = search.is1stNoGreen()
            )
        }

        // Leg two asserts go2ndTrainNum is non-null, so a count of 2 or more with no train number
        // throws. Its arrival attention flag arrives as text: null or empty gives 0, and
        // non-numeric text throws NumberFormatException.
        if (search.goTrainNum >= 2) {
            // Only this leg sets isTransitChangePossibleDisp; the other legs keep the Train
            // default.
            trains += Train(
                code = TrainCode.findWithRailstar(
                    search.go2ndTrainCode,
                    search.go2ndRailstarFlg
                ),
                number = search.go2ndTrainNum!!,
                typeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    formationCode = TrainTypeCode.find(search.go2ndFormation),
                    equipmentCode = TrainEquipmentCode.find(search.go2ndEquipmentClass),
                    formationCodeToday = TrainTypeCodeToday.find(search.go2ndFormationToday)
                ),
                departureStation = StationCode.findByCode(search.go2ndDepStCode),
                arrivalStation = StationCode.findByCode(search.go2ndArvStCode),
                departureTime = Time.parse(search.go2ndDepTime),
                arrivalTime = Time.parse(search.go2ndArvTime),
                scheduledDelayFlag = search.go2ndDelayFlg,
                predictionDepartureTime = search.go2ndPredictionDepTime?.let { Time.parse(it) },
                predictionArrivalTime = search.go2ndPredictionArvTime?.let { Time.parse(it) },
                undecidedDepartureTime = search.go2ndUndecideDepTime?.let { Time.parse(it) },
                attentionDepartureFlag=search.depAttentionDispFlg2 ?: 0,
                attentionArrivalFlag=if(search.arvAttentionDispFlg2.isNullOrEmpty()) 0 else search.arvAttentionDispFlg2!!.toInt(),
                equipmentTypeList = search.go2ndEquipTypeList.map { EquipmentAdditionalInfo.find(it.goEquipType) },
                formationEquipmentList = search.go2ndFormationEquipmentList.map {
                    FormationEquipmentTypeForTrainInfo.find(
                        it.goFormationEquipment
                    )
                },
                ticketAvailabilityOfFirstClass = TicketAvailability.find(search.go2ndEasyStateGreen),
                ticketAvailabilityOfReservedSeat = TicketAvailability.find(search.go2ndEasyStateReservedSeat),
                isRequestedForIntervalFrame = search.train2IntervalFrameSettingFlg.isFlagSet(),
                firstStationCode = StationCode.findByCode(search.go2ndFirstStCode),
                lastStationCode = StationCode.findByCode(search.go2ndLastStCode),
                isCouponInformationDisplay = search.go2ndFreeDispFlg,
                isNoGreen = search.is2ndNoGreen(),
                isTransitChangePossibleDisp = search.isTransitChangePossDisp()
            )
        }

        // As with leg two, go3rdTrainNum must be present once goTrainNum reaches 3.
        if (search.goTrainNum >= 3) {
            trains += Train(
                code = TrainCode.findWithRailstar(
                    search.go3rdTrainCode,
                    search.go3rdRailstarFlg
                ),
                number = search.go3rdTrainNum!!,
                typeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    formationCode = TrainTypeCode.find(search.go3rdFormation),
                    equipmentCode = TrainEquipmentCode.find(search.go3rdEquipmentClass),
                    formationCodeToday = TrainTypeCodeToday.find(search.go3rdFormationToday)
                ),
                departureStation = StationCode.findByCode(search.go3rdDepStCode),
                arrivalStation = StationCode.findByCode(search.go3rdArvStCode),
                departureTime = Time.parse(search.go3rdDepTime),
                arrivalTime = Time.parse(search.go3rdArvTime),
                scheduledDelayFlag = search.go3rdDelayFlg,
                predictionDepartureTime = search.go3rdPredictionDepTime?.let { Time.parse(it) },
                predictionArrivalTime = search.go3rdPredictionArvTime?.let { Time.parse(it) },
                undecidedDepartureTime = search.go3rdUndecideDepTime?.let { Time.parse(it) },
                attentionDepartureFlag=search.depAttentionDispFlg3 ?: 0,
                attentionArrivalFlag=search.arvAttentionDispFlg3 ?: 0,
                equipmentTypeList = search.go3rdEquipTypeList.map { EquipmentAdditionalInfo.find(it.goEquipType) },
                formationEquipmentList = search.go3rdFormationEquipmentList.map {
                    FormationEquipmentTypeForTrainInfo.find(
                        it.goFormationEquipment
                    )
                },
                ticketAvailabilityOfFirstClass = TicketAvailability.find(search.go3rdEasyStateGreen),
                ticketAvailabilityOfReservedSeat = TicketAvailability.find(search.go3rdEasyStateReservedSeat),
                isRequestedForIntervalFrame = search.train3IntervalFrameSettingFlg.isFlagSet(),
                firstStationCode = StationCode.findByCode(search.go3rdFirstStCode),
                lastStationCode = StationCode.findByCode(search.go3rdLastStCode),
                isCouponInformationDisplay = search.go3rdFreeDispFlg,
                isNoGreen = search.is3rdNoGreen()
            )
        }

        // Size is goTrainNum clamped to 0..3.
        return trains
    }
}
