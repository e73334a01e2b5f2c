package jp.co.jalrelin.exreserve.fragment.reserve

import android.content.Context
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.or.R

/**
 * One train as a line of the reservation fragments: departure time and station, arrival time and
 * station, then its name.
 */
internal fun Train.lineText(context: Context): String = context.getString(
    R.string.train_line_format,
    departureTime?.toDisplayString() ?: "",
    StationCode.getStationName(context, departureStation),
    arrivalTime?.toDisplayString() ?: "",
    StationCode.getStationName(context, arrivalStation),
    displayName() ?: ""
)
