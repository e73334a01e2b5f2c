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

    /** The boarding day, given as yyyyMMdd. */
    fun setDepartureDate(date: String) {
        boardingYear = date.substring(0, 4)
        boardingMonth = date.substring(4, 6)
        boardingDay = date.substring(6, 8)
    }

    /** The hour as a link gives it, unpadded ("9"). */
    fun setDepartureHour(hour: String) {
        departureHour = hour.toInt()
    }

    /** The minute as a link gives it, two digits ("05"). */
    fun setDepartureMinute(minute: String) {
        departureMinute = minute.toInt()
    }

    /** The time is the arrival time (timeSearchType "2") or the departure time ("1"). */
    fun setArrival(isArrival: Boolean) {
        timeSearchType = if (isArrival) "2" else "1"
    }

    /** The arrival station, given by its 3-digit code. */
    fun setArrivalStationName(stationCode: String) {
        arrivalStationCode = stationCode
    }

    /** The departure station, given by its 3-digit code. */
    fun setDepartureStationName(stationCode: String) {
        departureStationCode = stationCode
    }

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
