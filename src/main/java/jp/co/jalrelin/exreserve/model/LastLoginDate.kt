/*
 * Wraps an optional last-login time, parsed from a twelve-digit year, month, day, hour and minute
 * string.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class LastLoginDate(val value: Date?) : Serializable {

    companion object {
        // Falls back to the current time when no value is given
        @Throws(ParseException::class)
        fun from(value: String?): LastLoginDate {
            if (!value.isNullOrEmpty()) {
                val format = SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH)
                // Text that does not match the pattern makes parse throw ParseException, and the
                // time is read in the default time zone.
                return LastLoginDate(format.parse(value))
            }
            return LastLoginDate(Date())
        }
    }

}
