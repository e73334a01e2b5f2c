package jp.co.jalrelin.exreserve.model.schedule

import android.content.Context
import java.io.Serializable
import jp.co.jalrelin.exreserve.model.reservation.Seat
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R

/**
 * One reserved train as a calendar event: from its departure to its arrival, placed at the
 * departure station.
 */
class Schedule(
    private val departureMillis: Long,
    private val arrivalMillis: Long,
    private val trainName: String,
    private val departureStation: StationCode,
    private val arrivalStation: StationCode,
    private val seats: List<Seat>,
    private val reserveNumber: String
) : Serializable {

    fun startTimeMillis(): Long = departureMillis

    fun endTimeMillis(): Long = arrivalMillis

    fun title(context: Context): String = context.getString(
        R.string.schedule_title_format,
        trainName,
        context.getString(departureStation.stringResId),
        context.getString(arrivalStation.stringResId)
    )

    fun station(): StationCode = departureStation

    // A train has a departure and an arrival time, so its event is never all-day.
    fun allDay(): Int = 0

    fun description(context: Context): String = context.getString(
        R.string.schedule_description_format,
        reserveNumber,
        seats.mapNotNull { it.getSeatNumbers(context) }.joinToString(", ")
    )
}
