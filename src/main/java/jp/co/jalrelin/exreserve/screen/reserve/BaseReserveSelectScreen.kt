/*
 * Turns a transaction search result into what a reservation-selection screen shows: up to three
 * consecutive legs become Train objects, and a separate check reports whether the trip is delayed.
 * buildTrainList reads the leg count first, then copies each numbered group of go1st, go2nd and
 * go3rd fields into one Train, so list order follows leg order. Nothing is stored between calls,
 * so each call rebuilds its result from the SearchList passed in.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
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
 * Open base class with no state of its own beyond what NormalScreen receives, so subclasses can
 * call both helpers at any point after construction.
 */
open class BaseReserveSelectScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : NormalScreen(page, localizeMessageRepository) {
    // True when any leg is delayed or the departure time has already passed.
    fun hasDelayedTrain(searchList: InquireTransactionResult.SearchList?): Boolean {
        // A null search list counts as not delayed instead of throwing, so callers can pass an
        // absent result straight in.
        searchList ?: return false
        // The passed-time flag is tested inside the lambda, so it takes effect because the list
        // always holds three entries; for example, three on-time legs with depTimePassedFlg set
        // still give true.
        return listOf(
            searchList.getGo1stDelayFlg(),
            searchList.getGo2ndDelayFlg(),
            searchList.getGo3rdDelayFlg()
        ).any { it.isDelayed || searchList.depTimePassedFlg.toBoolean() }
    }

    /**
     * The count checks are cumulative: goTrainNum 2 yields legs 1 and 2, zero or a negative count
     * yields an empty list, and any count above 3 still stops at three trains.
     */
    fun buildTrainList(search: InquireTransactionResult.SearchList): List<Train> {
        val trains = mutableListOf<Train>()

        if (search.goTrainNum >= 1) {
            // Leg 1 takes its number without !!, unlike legs 2 and 3, and its display-length and
            // sequence values fall back to 0 when absent. Prediction times are parsed only when
            // present, so a missing revised time stays null instead of reaching Time.parse.
            trains += Train(
                name = TrainCode.getNameForCode(
                    search.go1stTrainCode,
                    search.go1stRailstarFlg
                ),
                number = search.go1stTrainNum,
                trainTypeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    typeCode = TrainTypeCode.fromCode(search.go1stFormation),
                    equipmentCode = TrainEquipmentCode.fromCode(search.go1stEquipmentClass),
                    typeCodeToday = TrainTypeCodeToday.fromCode(search.go1stFormationToday)
                ),
                departureStation = StationCode.findByCode(search.go1stDepStCode),
                arrivalStation = StationCode.findByCode(search.go1stArvStCode),
                departureTime = Time.parse(search.go1stDepTime),
                arrivalTime = Time.parse(search.go1stArvTime),
                delayTrainFlg = search.getGo1stDelayFlg(),
                revisedDepartureTime = search.go1stPredictionDepTime?.let { Time.parse(it) },
                revisedArrivalTime = search.go1stPredictionArvTime?.let { Time.parse(it) },
                originalArrivalTime = search.go1stUndecideDepTime?.let { Time.parse(it) },
                trainLength=search.depAttentionDispFlg1 ?: 0,
                trainSeq=search.arvAttentionDispFlg1 ?: 0,
                equipmentAdditionalInfoList = search.go1stEquipTypeList.map { EquipmentAdditionalInfo.fromCode(it.goEquipType) },
                formationEquipmentTypeForTrainInfoList = search.go1stFormationEquipmentList.map {
                    // Each formation-equipment entry is mapped through find, so the result keeps
                    // the response's order and count.
                    FormationEquipmentTypeForTrainInfo.find(
                        it.goFormationEquipment
                    )
                },
                availability = TicketAvailability.fromStatus(search.go1stEasyStateGreen),
                availabilityOther = TicketAvailability.fromStatus(search.go1stEasyStateReservedSeat),
                reservable = search.train1IntervalFrameSettingFlg.toBoolean(),
                viaStation = StationCode.findByCode(search.go1stFirstStCode),
                transferStation = StationCode.findByCode(search.go1stLastStCode),
                typeFlag = search.go1stFreeDispFlg,
                isNotice = search.is1stNoGreen()
            )
        }

        if (search.goTrainNum >= 2) {
            // Leg 2 needs go2ndTrainNum to be non-null, or the !! throws NullPointerException. Its
            // sequence value arrives as text: null or empty gives 0, "3" gives 3, and non-numeric
            // text makes toInt throw NumberFormatException. It is also the only leg that sets
            // isSpecial, from isTransitChangePossDisp; legs 1 and 3 leave it at the Train default.
            trains += Train(
                name = TrainCode.getNameForCode(
                    search.go2ndTrainCode,
                    search.go2ndRailstarFlg
                ),
                number = search.go2ndTrainNum!!,
                trainTypeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    typeCode = TrainTypeCode.fromCode(search.go2ndFormation),
                    equipmentCode = TrainEquipmentCode.fromCode(search.go2ndEquipmentClass),
                    typeCodeToday = TrainTypeCodeToday.fromCode(search.go2ndFormationToday)
                ),
                departureStation = StationCode.findByCode(search.go2ndDepStCode),
                arrivalStation = StationCode.findByCode(search.go2ndArvStCode),
                departureTime = Time.parse(search.go2ndDepTime),
                arrivalTime = Time.parse(search.go2ndArvTime),
                delayTrainFlg = search.getGo2ndDelayFlg(),
                revisedDepartureTime = search.go2ndPredictionDepTime?.let { Time.parse(it) },
                revisedArrivalTime = search.go2ndPredictionArvTime?.let { Time.parse(it) },
                originalArrivalTime = search.go2ndUndecideDepTime?.let { Time.parse(it) },
                trainLength=search.depAttentionDispFlg2 ?: 0,
                trainSeq=if(search.arvAttentionDispFlg2.isNullOrEmpty()) 0 else search.arvAttentionDispFlg2!!.toInt(),
                equipmentAdditionalInfoList = search.go2ndEquipTypeList.map { EquipmentAdditionalInfo.fromCode(it.goEquipType) },
                formationEquipmentTypeForTrainInfoList = search.go2ndFormationEquipmentList.map {
                    // Same mapping as leg 1, applied to the second leg's formation-equipment list.
                    FormationEquipmentTypeForTrainInfo.find(
                        it.goFormationEquipment
                    )
                },
                availability = TicketAvailability.fromStatus(search.go2ndEasyStateGreen),
                availabilityOther = TicketAvailability.fromStatus(search.go2ndEasyStateReservedSeat),
                reservable = search.train2IntervalFrameSettingFlg.toBoolean(),
                viaStation = StationCode.findByCode(search.go2ndFirstStCode),
                transferStation = StationCode.findByCode(search.go2ndLastStCode),
                typeFlag = search.go2ndFreeDispFlg,
                isNotice = search.is2ndNoGreen(),
                isSpecial = search.isTransitChangePossDisp()
            )
        }

        if (search.goTrainNum >= 3) {
            // Leg 3 also needs go3rdTrainNum to be non-null because of !!, while its display
            // values fall back to 0 as they do for leg 1.
            trains += Train(
                name = TrainCode.getNameForCode(
                    search.go3rdTrainCode,
                    search.go3rdRailstarFlg
                ),
                number = search.go3rdTrainNum!!,
                trainTypeAndEquipmentInfo = Train.TrainTypeAndEquipmentInfo(
                    typeCode = TrainTypeCode.fromCode(search.go3rdFormation),
                    equipmentCode = TrainEquipmentCode.fromCode(search.go3rdEquipmentClass),
                    typeCodeToday = TrainTypeCodeToday.fromCode(search.go3rdFormationToday)
                ),
                departureStation = StationCode.findByCode(search.go3rdDepStCode),
                arrivalStation = StationCode.findByCode(search.go3rdArvStCode),
                departureTime = Time.parse(search.go3rdDepTime),
                arrivalTime = Time.parse(search.go3rdArvTime),
                delayTrainFlg = search.getGo3rdDelayFlg(),
                revisedDepartureTime = search.go3rdPredictionDepTime?.let { Time.parse(it) },
                revisedArrivalTime = search.go3rdPredictionArvTime?.let { Time.parse(it) },
                originalArrivalTime = search.go3rdUndecideDepTime?.let { Time.parse(it) },
                trainLength=search.depAttentionDispFlg3 ?: 0,
                trainSeq=search.arvAttentionDispFlg3 ?: 0,
                equipmentAdditionalInfoList = search.go3rdEquipTypeList.map { EquipmentAdditionalInfo.fromCode(it.goEquipType) },
                formationEquipmentTypeForTrainInfoList = search.go3rdFormationEquipmentList.map {
                    FormationEquipmentTypeForTrainInfo.find(
                        it.goFormationEquipment
                    )
                },
                availability = TicketAvailability.fromStatus(search.go3rdEasyStateGreen),
                availabilityOther = TicketAvailability.fromStatus(search.go3rdEasyStateReservedSeat),
                reservable = search.train3IntervalFrameSettingFlg.toBoolean(),
                viaStation = StationCode.findByCode(search.go3rdFirstStCode),
                transferStation = StationCode.findByCode(search.go3rdLastStCode),
                typeFlag = search.go3rdFreeDispFlg,
                isNotice = search.is3rdNoGreen()
            )
        }

        // The result holds between zero and three trains and is exposed as a read-only List.
        return trains
    }
}
