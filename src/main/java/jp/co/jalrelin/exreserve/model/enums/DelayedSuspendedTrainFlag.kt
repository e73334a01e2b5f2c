/*
 * Three-state train status code, each state paired with the label string shown for it.
 */
package jp.co.jalrelin.exreserve.model.enums

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 列車の遅延・運休フラグ
 */
enum class DelayedSuspendedTrainFlag(
    val code: Int,
    @StringRes val labelResourceId: Int
) {
    ON_TIME(0, R.string.train_list_on_time),    // 運行
    SUSPENDED(1, R.string.suspension),          // 運休
    DELAYED(2, R.string.delay);                 // 遅延

    companion object {
        /**
         * Returns null for a null code or one outside 0 to 2, so callers must handle the missing
         * case.
         */
        fun fromCode(code: Int?): DelayedSuspendedTrainFlag? {
            return values().firstOrNull { it.code == code }
        }
    }

    val isOnTime: Boolean
        get() = this == ON_TIME
}
