package jp.co.jalrelin.exreserve.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates travel between the app and the server as "yyyyMMdd" text, e.g. "20240102".
 */
object DateUtil {
    private const val DATE_PATTERN = "yyyyMMdd"

    /**
     * Throws ParseException for text that is not a real yyyyMMdd date.
     */
    fun parse(text: String): Date = SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH)
        .apply { isLenient = false }
        .parse(text)!!

    /**
     * Null for null text or text that is not a real yyyyMMdd date.
     */
    fun parseDate(text: String?): Date? =
        text?.let { runCatching { parse(it) }.getOrNull() }

    fun toCalendar(text: String): Calendar = Calendar.getInstance().apply { time = parse(text) }

    /**
     * Formats with a SimpleDateFormat pattern in the device's locale.
     */
    fun formatDate(pattern: String, date: Date): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
