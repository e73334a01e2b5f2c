/*
 * Holds adult and child counts and turns them into one summary string for display, using string
 * resources.
 */
package jp.co.jalrelin.exreserve.model

import android.content.Context

import java.io.Serializable
import java.util.Locale

import jp.co.jalrelin.exreserve.or.R

/**
 * 乗客人数（大人・小児）
 */
class Passenger(adult: Int, child: Int) : Serializable {
    val adultCount: Int = adult
    val childCount: Int = child
}

/**
 * 乗客人数画面表示用文字列を取得する。
 *
 * @param context Context
 * @return 乗客人数画面表示用文字列
 */
fun Passenger.formatPassengerSummary(context: Context): String {
    val format = context.getString(R.string.person_number_format)
    // Locale.ENGLISH keeps the count digits Western whatever the device locale.
    val adult = String.format(Locale.ENGLISH, format, context.getString(R.string.search_title_adult), this.adultCount)
    val child = String.format(Locale.ENGLISH, format, context.getString(R.string.search_title_child), this.childCount)
    // When both counts are positive, both parts go through the separator format; adults only gives
    // the adult part; any other case gives the child part, so 0 and 0 shows the child label with
    // 0.
    return when {
        (adultCount > 0 && childCount > 0) -> {
            val separatorFormat = context.getString(R.string.vertical_separate_format)
            String.format(separatorFormat, adult, child)
        }
        (adultCount > 0) -> {
            adult
        }
        else -> {
            child
        }
    }
}
