/*
 * Adds sections, arrival station, passenger counts and option strings to the shared search base.
 * TrainTimeSearchParameter.withTrainNumber reads boardingDate, the first section,
 * arrivalStationCode and the counts from it.
 */
package jp.co.jalrelin.exreserve.model.parameter

import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType

/**
 * 列車番号検索の条件。区間は最大3つ（trainNumberInputs の順に送る）。乗車日は yyyyMMdd。
 */
class TrainNumberSearchParameter : BaseSearchParameter() {
    var trainNumberInputs: MutableList<TrainNumberInput> = mutableListOf()
    var arrivalStationCode: String? = null
    var roundTrip: Boolean = false
    var adultCount: Int = 1
    var childCount: Int = 0
    var smoking: Boolean = false
    var businessTripNo: String = ""
    var etokuChecked: Boolean = false
    var equipmentCode: String = SelectEquipmentType.SELECT_UNSPECIFIED.code
    var boardingDate: String = ""
    var searchOption: String = ""
    var reserveOption: String = ""

    /**
     * Here isRoundTrip follows roundTrip, so the inherited isReturn flag has no effect on it.
     */
    override val isRoundTrip: Boolean
        get() = roundTrip
}
