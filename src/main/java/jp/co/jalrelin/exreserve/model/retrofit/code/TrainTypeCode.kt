/*
 * Pairs each numeric train-set code with the string resource shown for it; fromCode finds the
 * entry by a linear scan over the entries.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 編成種別コード（予定）。当日の編成は TrainTypeCodeToday で、コード表は同じ。
 */
enum class TrainTypeCode(
    val code: Int,
    @StringRes val stringResId: Int?,
) {
    /**
     * Although stringResId is declared nullable, all seven entries give a resource.
     */
    TYPE_N700(1, R.string.train_set_n700_16),
    TYPE_N700S(2, R.string.series_n700s),
    TYPE_700(3, R.string.train_set_700_16),
    TYPE_500_8_CARS(4, R.string.train_set_500_8),
    TYPE_N700_8_CARS(5, R.string.train_set_n700_8),
    TYPE_700_8_CARS(6, R.string.train_set_700_8),
    TYPE_800_6_CARS(7, R.string.train_set_800_6);

    companion object {
        /**
         * A null input or any code outside 1..7 returns null.
         */
        fun fromCode(integer: Int?): TrainTypeCode? {
            // For example, fromCode(5) returns TYPE_N700_8_CARS.
            return TrainTypeCode.entries.find { it.code == integer }
        }
    }
}
