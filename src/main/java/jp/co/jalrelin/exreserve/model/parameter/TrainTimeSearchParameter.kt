package jp.co.jalrelin.exreserve.model.parameter

/**
 * 時刻検索の条件（列車一覧の検索・再検索で送る値）。駅コードは3桁、年月日は文字列。
 */
data class TrainTimeSearchParameter(
    var boardingYear: String = "",
    var boardingMonth: String = "",
    var boardingDay: String = "",
    var departureHour: Int? = null,
    var departureMinute: Int? = null,
    var timeSearchType: String = "",
    var departureStationCode: String = "",
    var arrivalStationCode: String = "",
    var viaStationCode: String? = null,
    var seatType: String = "",
    var adultCount: Int = 1,
    var childCount: Int = 0,
    var trainType: String = "",
    var smokingType: String = "",
    var facilityType: String = "",
    var discountType: String = "",
    var isExpressChargeOnly: Boolean = false
) : BaseSearchParameter() {

    /**
     * The same search for the trains a train-number search found: stations, date (yyyyMMdd) and
     * passengers come from the number search, everything else from this search.
     */
    fun withTrainNumber(parameter: TrainNumberSearchParameter): TrainTimeSearchParameter =
        copy(
            boardingYear = parameter.boardingDate.substring(0, 4),
            boardingMonth = parameter.boardingDate.substring(4, 6),
            boardingDay = parameter.boardingDate.substring(6, 8),
            departureStationCode = parameter.trainNumberInputs.firstOrNull()?.stationCode ?: departureStationCode,
            arrivalStationCode = parameter.arrivalStationCode ?: arrivalStationCode,
            adultCount = parameter.adultCount,
            childCount = parameter.childCount
        ).also { it.copyOptionsFrom(this) }
}
