package jp.co.jalrelin.exreserve.model.parameter

import java.util.Locale
import jp.co.jalrelin.exreserve.fragment.reserve.TrainTimeSearchFragment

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

    /** 出発時刻で検索する（false: 到着時刻で検索する） */
    var isDeparture: Boolean
        get() = timeSearchType != TrainTimeSearchFragment.TIME_SEARCH_ARRIVAL
        set(value) {
            timeSearchType = if (value) TrainTimeSearchFragment.TIME_SEARCH_DEPARTURE else TrainTimeSearchFragment.TIME_SEARCH_ARRIVAL
        }

    /** 乗車日 "yyyyMMdd" */
    var departureDate: String
        get() = boardingYear + boardingMonth + boardingDay
        set(value) {
            boardingYear = value.substring(0, 4)
            boardingMonth = value.substring(4, 6)
            boardingDay = value.substring(6, 8)
        }

    /** 時刻 "HHmm"; 時刻の無い検索は空文字 */
    var departureTime: String
        get() = departureHour?.let { String.format(Locale.ENGLISH, "%02d%02d", it, departureMinute ?: 0) } ?: ""
        set(value) {
            departureHour = value.take(2).toIntOrNull()
            departureMinute = value.drop(2).take(2).toIntOrNull()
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
