/*
 * Maps a numeric delay code from train data to a flag, then derives from that flag and a stop's
 * position how the stop's time is shown. fromCode is the entry point, and
 * getTimeDisplayForDelayPattern and isDelayed are read off the resulting flag.
 */
package jp.co.jalrelin.exreserve.model.enums

import jp.co.jalrelin.exreserve.model.Time

/**
 * 列車の遅延フラグ
 */
enum class DelayTrainFlag(val code: Int) {
    ON_TIME1(1),

    DELAY1(2),

    DELAY2(3),

    UNDER_RELEASE(4),

    ON_TIME2(5),

    DELAY3(6),

    DELAY4(7),

    DELAY5(8),

    MULTIPLE_DELAYS(99);

    companion object {
        /**
         * A null code falls back to ON_TIME1, but a non-null code outside the list, such as 9,
         * throws IllegalArgumentException.
         */
        fun fromCode(code: Int?): DelayTrainFlag {
            if (code == null) {
                return ON_TIME1
            }
            return values().firstOrNull { it.code == code }
                ?: throw IllegalArgumentException("unknown DelayTrainFlag : $code")
        }
    }

    /**
     * A stopOrder of 1 gives ON_TIME_ATTENTION for ON_TIME1, ON_TIME2, DELAY3 and DELAY5. DELAY1,
     * UNDER_RELEASE and MULTIPLE_DELAYS fall to ON_TIME for every stop.
     */
    fun getTimeDisplayForDelayPattern(
        stopOrder: Int?,
        scheduledTime: Time? = null,
        presetScheduledTime: Time? = null
    ) = when (this) {
        ON_TIME1 -> if (stopOrder == 1) {
            TimeDisplayForDelayPattern.ON_TIME_ATTENTION
        } else {
            TimeDisplayForDelayPattern.ON_TIME
        }
        DELAY2 -> TimeDisplayForDelayPattern.DEPARTING_AFTER
        DELAY4 -> TimeDisplayForDelayPattern.UNDECIDED_TIME
        ON_TIME2 -> if (stopOrder == 1) {
            TimeDisplayForDelayPattern.ON_TIME_ATTENTION
        } else {
            TimeDisplayForDelayPattern.ON_TIME
        }
        DELAY3 -> if (stopOrder == 1) {
            TimeDisplayForDelayPattern.ON_TIME_ATTENTION
        } else {
            TimeDisplayForDelayPattern.PREDICTION
        }
        // The times are compared with ==, so when both are left at their null defaults, DELAY5
        // shows ON_TIME for every stop after the first.
        DELAY5 -> when {
            stopOrder == 1 -> TimeDisplayForDelayPattern.ON_TIME_ATTENTION
            scheduledTime == presetScheduledTime -> TimeDisplayForDelayPattern.ON_TIME
            else -> TimeDisplayForDelayPattern.PREDICTION
        }
        else -> TimeDisplayForDelayPattern.ON_TIME
    }

    /**
     * UNDER_RELEASE and MULTIPLE_DELAYS count as delayed even though their time display is
     * ON_TIME.
     */
    val isDelayed
        get() = !(this == ON_TIME1 || this == ON_TIME2)

    /**
     * 列車の遅延状況に応じた時刻表示の分類
     */
    enum class TimeDisplayForDelayPattern {
        ON_TIME,            // 定刻
        ON_TIME_ATTENTION,  // 定刻（注意）
        DEPARTING_AFTER,    // 出発後ご案内
        PREDICTION,         // 見込み
        UNDECIDED_TIME,     // 見込み時刻を検討中
    }
}
