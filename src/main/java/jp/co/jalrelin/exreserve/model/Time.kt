package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import java.util.Locale

/**
 * 時刻（時・分）。サーバーの時刻文字列 "HHmm" から作る。
 */
data class Time(private val hour: Int, private val minute: Int) : Serializable {

    fun getHour(): Int = hour

    fun getMinute(): Int = minute

    /**
     * 画面表示用の文字列。例: 9時5分 => "9:05"
     */
    fun toDisplayString(): String = String.format(Locale.ENGLISH, "%d:%02d", hour, minute)

    companion object {
        /**
         * Reads the first four characters as "HHmm", e.g. "0905" or "09051200". Text shorter than
         * four characters, non-digits or an hour/minute out of range give null.
         */
        fun parse(time: String): Time? {
            if (time.length < 4) {
                return null
            }
            val hour = time.substring(0, 2).toIntOrNull() ?: return null
            val minute = time.substring(2, 4).toIntOrNull() ?: return null
            if (hour !in 0..23 || minute !in 0..59) {
                return null
            }
            return Time(hour, minute)
        }
    }
}
