package jp.co.jalrelin.exreserve.model

import android.content.Context

import java.io.Serializable
import java.util.concurrent.TimeUnit

import jp.co.jalrelin.exreserve.or.R

import timber.log.Timber

/**
 * 列車遅延通知設定
 * @property trainDelayMinTime 列車遅延最小通知時間（現在設定されている値）
 * @property trainDelayMinTimeCandidates 列車遅延最小通知時間候補
 * @property trainDelayNoticeTiming 列車遅延通知タイミング（現在設定されている値）
 * @property trainDelayNoticeTimingCandidates 列車遅延通知タイミング候補
 * @property optionalFlag nullを許容
 */
class NotificationTrainDelay(
        var isEnabled: Boolean,
        var isNoticeEnabled: Boolean,
        var isRepeatEnabled: Boolean,
        var trainDelayMinTime: String,
        var trainDelayMinTimeCandidates: List<String>,
        var trainDelayNoticeTiming: String,
        var trainDelayNoticeTimingCandidates: List<String>,
        var optionalFlag: Boolean? = null
): Serializable {

    /**
     * The registration's delay notice settings, shown in the same form: notices by push (the push
     * switch) and by e-mail (the notice switch), for the end station chosen at registration (the
     * enabled switch), at the chosen notice timing. Whether the confirmation goes by SMS passes
     * through unchanged; the end station itself stays with the registration's view model.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        enableToNoticePush: Boolean,
        enableToNoticeEmail: Boolean,
        isSms: Boolean,
        date: String,
        endStationName: String,
        endStationCode: String,
        endStationAtRegister: Boolean?
    ) : this(
        endStationAtRegister == true, enableToNoticeEmail, isSms, "", emptyList(),
        date, listOf(date).filter { it.isNotEmpty() }, enableToNoticePush
    )

    /** The registration's reading of the edited settings (see the registration constructor). */
    val enableToNoticePush: Boolean get() = optionalFlag == true
    val enableToNoticeEmail: Boolean get() = isNoticeEnabled
    val date: String get() = trainDelayNoticeTiming
    val endStation: Boolean get() = isEnabled

    companion object {
        /**
         * 列車遅延最小時間の表記変換
         * @param time 変換対象時間　例:「0030」 => 30分
         */
        fun formatMinTime(context: Context, time: String?): String {
            // Stays "" when time is null, is not exactly four characters, or fails to format.
            var trainDelayMinTime = ""
            if (time?.length == 4) {
                try {
                    // 時間に変換する
                    val hour = time.substring(0, 2).toLong()
                    val minute = time.substring(2, 4).toLong()
                    // For example, "0130" gives 60 + 30 = 90 minutes. Neither part is
                    // range-checked, so "0075" gives 75.
                    val minuteAll = TimeUnit.HOURS.toMinutes(hour) + minute
                    // 分を表示
                    val formatMinutes =
                            context.getString(R.string.time_format_minutes)
                    trainDelayMinTime = String.format(formatMinutes, minuteAll)
                } catch (e: Exception) {
                    // A non-numeric part makes toLong throw NumberFormatException. The error is
                    // logged at error level and "" is returned.
                    Timber.e(e, "getTrainDelayMinTimeString: Failed")
                }
            }
            return trainDelayMinTime
        }

        /**
         * 列車遅延通知タイミングの表記変換
         * @param time 変換対象時間　例: 3時間30分前
         */
        fun formatNoticeTiming(context: Context, time: String?): String {
            var trainDelayNoticeTiming = ""
            // This takes the same four-digit HHMM input as formatMinTime.
            if (time?.length == 4) {
                try {
                    // 時間に変換する
                    val hour = time.substring(0, 2).toLong()
                    val minute = time.substring(2, 4).toLong()
                    // 0時間にだけ場合 分表示
                    if (hour <= 0) {
                        val formatMinutes =
                                context.getString(R.string.time_format_minutes_early)
                        trainDelayNoticeTiming = String.format(formatMinutes, minute)
                        // 0分の場合　時間表示
                    } else if (minute <= 0) {
                        val formatHours =
                                context.getString(R.string.time_format_hours_early)
                        trainDelayNoticeTiming = String.format(formatHours, hour)
                        // 1時間30分の場合　時間、分表示
                    } else {
                        // For example, "0330" passes hour 3, then minute 30, to the format.
                        val formatHoursAndMinutes =
                                context.getString(R.string.time_format_hours_and_minutes_early)
                        trainDelayNoticeTiming =
                                String.format(formatHoursAndMinutes, hour, minute)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "getTrainDelayNoticeTimingString: Failed")
                }
            }
            return trainDelayNoticeTiming
        }
    }
}
