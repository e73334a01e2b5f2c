/*
 * Turns a VIEW intent's link query into search conditions and copies them onto a train time search
 * view model. fromIntent checks the action, host and path, requires a session id and a search
 * mode, and stores every other query value as a raw string, empty when absent. applyTo then
 * resolves date, time, stations and passengers independently from those strings. It uses the
 * model's current departure date, or now, as the reference point. It writes each part only when
 * that part resolves and otherwise leaves the model's existing value.
 */
package jp.co.jalrelin.exreserve.model

import android.content.Intent
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.jalrelin.exreserve.extension.isNotNullOrEmpty
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel

/**
 * Fields hold the query strings as received; parsing happens in applyTo, where a malformed field
 * drops only the part it feeds.
 */
class RouteSearchSiteParameter private constructor(
    val sessionId: String, // ex200
    private val year: String, // ex010
    private val month: String, // ex020
    private val day: String, // ex030
    private val arrivalStationCode: String, // ex040
    private val departureStationCode: String, // ex050
    private val adultCount: String, // ex060
    private val childCount: String, // ex070
    private val departureHour: String, // ex080
    private val departureMinute: String, // ex090
    private val arrivalHour: String, // ex100
    private val arrivalMinute: String, // ex110
    private val searchMode: SearchMode, // ex210
) : Serializable {

    /**
     * Result of buildTimePatch: the hour without padding, the minute as two digits, and whether
     * the time is an arrival time.
     */
    private data class TimePatch(var hour: String, var minute: String, var isArrival: Boolean)

    /**
     * Link codes: "d" searches by departure time and "a" by arrival time; the mode also picks
     * which hour and minute fields are read and which way minutes round.
     */
    private enum class SearchMode(val code: String) {
        DEPARTURE("d"), ARRIVAL("a");

        companion object {
            /**
             * Returns null for a missing or unknown code, which makes fromIntent reject the link.
             */
            fun fromCode(code: String?): SearchMode? {
                return values().firstOrNull { it.code == code }
            }
        }
    }

    /**
     * Strict check with a 1-based month: with leniency off, parse throws on out-of-range parts, so
     * 2023/2/29 or 2024/13/1 fail while 2024/2/29 passes.
     */
    private fun isValidDate(year: Int, month: Int, day: Int): Boolean {
        val f = SimpleDateFormat("y/M/d", Locale.JAPANESE)
        f.isLenient = false
        return kotlin.runCatching { f.parse("$year/$month/$day") }.isSuccess
    }

    /**
     * Clamps a time into 06:00–23:55 and snaps it to five minutes; the checks run in order and the
     * first match wins. Departure rounds down (10:07 → 10:05) and arrival rounds up (10:07 →
     * 10:10). An arrival at 10:57 becomes minute 60, which the lenient Calendar rolls to 11:00.
     * Times after 23:55 are caught first, so rounding never reaches midnight.
     */
    private fun normalizeTime(calendar: Calendar) {
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        if (hour == 23 && minute > 55) {
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 55
            return
        }
        if (hour < 6) {
            calendar[Calendar.HOUR_OF_DAY] = 6
            calendar[Calendar.MINUTE] = 0
            return
        }
        if (minute % 5 != 0) {
            val newMinute = when (searchMode) {
                SearchMode.DEPARTURE -> minute / 5 * 5
                SearchMode.ARRIVAL -> minute / 5 * 5 + 5
            }
            calendar[Calendar.MINUTE] = newMinute
        }
    }

    /**
     * Returns the link's date as yyyyMMdd when it is a real date no earlier than the reference
     * day, capped at one year after that day. Any other link date yields the reference day itself.
     * The result is null only if formatting fails.
     */
    private fun resolveSearchDate(calendarTemp: Calendar): String? {
        var tentativeDate = Calendar.getInstance()
        // clear() drops the time of day, so the before/after checks compare dates only.
        tentativeDate.clear()
        tentativeDate[calendarTemp[Calendar.YEAR], calendarTemp[Calendar.MONTH]] =
            calendarTemp[Calendar.DAY_OF_MONTH]

        val newDate = kotlin.run {
            val nYear = if (year.isNotNullOrEmpty()) year.toIntOrNull() else null
            val nMonth = if (month.isNotNullOrEmpty()) month.toIntOrNull() else null
            val nDay = if (day.isNotNullOrEmpty()) day.toIntOrNull() else null

            if (nYear == null || nMonth == null || nDay == null) {
                return@run null
            }

            if (isValidDate(nYear, nMonth, nDay)) {
                val paramDate = Calendar.getInstance()
                paramDate.clear()
                paramDate[nYear, nMonth - 1] = nDay

                // A date earlier than the reference day falls through to null and keeps the
                // reference day.
                if (!paramDate.before(tentativeDate)) {
                    var nextYearDate = tentativeDate.clone() as Calendar

                    // Calendar months are 0-based, hence +1 for isValidDate.
                    if (isValidDate(
                            tentativeDate[Calendar.YEAR] + 1,
                            tentativeDate[Calendar.MONTH] + 1,
                            tentativeDate[Calendar.DAY_OF_MONTH]
                        )
                    ) {
                        nextYearDate[tentativeDate[Calendar.YEAR] + 1, tentativeDate[Calendar.MONTH]] =
                            tentativeDate[Calendar.DAY_OF_MONTH]
                    } else {
                        nextYearDate[tentativeDate[Calendar.YEAR] + 1, tentativeDate[Calendar.MONTH] + 1] = 1
                        nextYearDate.add(Calendar.DAY_OF_MONTH, -1)
                    }

                    if (paramDate.after(nextYearDate)) {
                        return@run nextYearDate
                    }
                    return@run paramDate
                }
            }
            return@run null
        }

        if (newDate != null) {
            tentativeDate = newDate
        }

        return kotlin.runCatching {
            DateUtil.formatDate("yyyyMMdd", tentativeDate.time)
        }.getOrNull()
    }

    /**
     * Fallback time: the reference hour and minute, normalized the same way as a link time.
     */
    private fun normalizeSearchTime(calendarTemp: Calendar): Calendar {
        val hour = calendarTemp[Calendar.HOUR_OF_DAY]
        val minute = calendarTemp[Calendar.MINUTE]
        val tentativeTime = Calendar.getInstance()
        tentativeTime.clear()
        tentativeTime[Calendar.HOUR_OF_DAY] = hour
        tentativeTime[Calendar.MINUTE] = minute
        normalizeTime(tentativeTime)
        return tentativeTime
    }

    /**
     * Reads the hour and minute fields of the active mode. A missing, non-numeric or out-of-range
     * hour or minute makes the whole time fall back to the normalized reference time, never a mix
     * of the two.
     */
    private fun buildTimePatch(calendarTemp: Calendar): TimePatch? {
        val tentativeTime = normalizeSearchTime(calendarTemp)

        val newTime = kotlin.run {
            run {
                val hourParam = when (searchMode) {
                    SearchMode.DEPARTURE -> departureHour
                    SearchMode.ARRIVAL -> arrivalHour
                }
                when {
                    hourParam.isNotNullOrEmpty() -> hourParam.toIntOrNull()
                    else -> null
                }
            }?.let {

                val minuteParam = when (searchMode) {
                    SearchMode.DEPARTURE -> departureMinute
                    SearchMode.ARRIVAL -> arrivalMinute
                }

                val nMinute = when {
                    minuteParam.isNotNullOrEmpty() -> minuteParam.toIntOrNull()
                    else -> null
                }

                // Returning null from let hands control to the elvis fallback below.
                if (it < 0 || it >= 24 || nMinute == null || nMinute < 0 || nMinute >= 60) {
                    return@let null
                }

                val timeParam = Calendar.getInstance()
                timeParam.clear()
                timeParam[Calendar.HOUR_OF_DAY] = it
                timeParam[Calendar.MINUTE] = nMinute

                this.normalizeTime(timeParam)
                return@let timeParam
            } ?: tentativeTime
        }

        // The hour is not zero-padded (6 stays "6"), while the minute is (5 becomes "05").
        return kotlin.runCatching {
            TimePatch(String.format("%d", newTime[Calendar.HOUR_OF_DAY]),
                String.format("%02d", newTime[Calendar.MINUTE]), searchMode == SearchMode.ARRIVAL)
        }.getOrNull()
    }

    /**
     * Returns the matched entry's code rather than the input string; an unknown code yields null.
     */
    private fun stationNameOf(code: String): String? {
        val station = StationCode.findByCode(code)
        if (station == StationCode.UNKNOWN) {
            return null
        }

        return station.code
    }

    private val arrivalStationName: String?
        get() {
            return stationNameOf(arrivalStationCode)
        }

    private val departureStationName: String?
        get() {
            return stationNameOf(departureStationCode)
        }

    /**
     * Both counts must parse, be non-negative and total at most six; 4 adults and 3 children (7)
     * return null and leave the model's counts unchanged.
     */
    private fun buildPassenger(): Passenger? {
        val nAdult = when {
            adultCount.isNotNullOrEmpty() -> adultCount.toIntOrNull()
            else -> null
        }
        val nChild = when {
            childCount.isNotNullOrEmpty() -> childCount.toIntOrNull()
            else -> null
        }

        return if (nAdult != null && nChild != null && nAdult >= 0 && nChild >= 0) {
            if (nAdult + nChild < 7) {
                Passenger(nAdult, nChild)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Each part is written only when it resolves, so a link can change the date while stations or
     * passengers stay as they were.
     */
    fun applyTo(model: TrainTimeSearchViewModel?) {
        if (model == null) {
            return
        }

        // The reference point for date and time is the model's departure date if it has one,
        // otherwise now.
        val currentCalendar = Calendar.getInstance()
        model.getDepartureDate()?.let {
            currentCalendar.time = it
        }

        val date = resolveSearchDate(currentCalendar)
        // The model decides whether the resolved date is accepted.
        if (date != null && model.isDateValid(date)) {
            model.getSearchParameter().departureDate = date
        }

        val time = buildTimePatch(currentCalendar)
        if (time != null) {
            model.getSearchParameter().setDepartureHour(time.hour)
            model.getSearchParameter().setDepartureMinute(time.minute)
            model.getSearchParameter().setArrival(time.isArrival)
        }

        val arrivalStationName = arrivalStationName
        val departureStationName = departureStationName
        // Stations are set as a pair; if either code is unknown, neither side changes.
        if (arrivalStationName != null && departureStationName != null) {
            model.getSearchParameter().setArrivalStationName(arrivalStationName)
            model.getSearchParameter().setDepartureStationName(departureStationName)
        }

        val passenger = buildPassenger()
        if (passenger != null) {
            model.getSearchParameter().adultCount = passenger.adultCount
            model.getSearchParameter().childCount = passenger.childCount
        }
    }

    companion object {
        fun fromIntent(intent: Intent?): RouteSearchSiteParameter? {
            // A null intent or any action other than VIEW yields null.
            if (intent?.action != Intent.ACTION_VIEW) {
                return null
            }

            val uri = intent.data ?: return null

            // Only links from trusted hosts are handled.
            if (!AppLinkTrustHosts.isTrustedUri(uri)) {
                return null
            }

            val path = uri.path ?: return null

            // Accepts the exact path or any path matching the pattern, such as
            // /RSV_P/pc/ex_index.htm.
            if (!(path == "/RSV_P/ex_index.htm" || Regex("/RSV_P/p.*/ex_index.htm").matches(path))) {
                return null
            }

            val sessionId = uri.getQueryParameter("ex200")

            if (sessionId.isNullOrEmpty()) {
                return null
            }

            // A missing or unknown ex210 rejects the link, so searchMode is never null afterwards.
            val searchMode = SearchMode.fromCode(uri.getQueryParameter("ex210")) ?: return null

            // Absent optional parameters become empty strings, which applyTo treats as unparseable
            // and skips.
            return RouteSearchSiteParameter(
                sessionId = sessionId,
                year = uri.getQueryParameter("ex010") ?: "",
                month = uri.getQueryParameter("ex020") ?: "",
                day = uri.getQueryParameter("ex030") ?: "",
                arrivalStationCode = uri.getQueryParameter("ex040") ?: "",
                departureStationCode = uri.getQueryParameter("ex050") ?: "",
                adultCount = uri.getQueryParameter("ex060") ?: "",
                childCount = uri.getQueryParameter("ex070") ?: "",
                departureHour = uri.getQueryParameter("ex080") ?: "",
                departureMinute = uri.getQueryParameter("ex090") ?: "",
                arrivalHour = uri.getQueryParameter("ex100") ?: "",
                arrivalMinute = uri.getQueryParameter("ex110") ?: "",
                searchMode = searchMode,
            )
        }
    }
}
