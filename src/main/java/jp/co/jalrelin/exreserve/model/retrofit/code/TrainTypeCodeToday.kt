/*
 * Maps integer train-set codes to string resources for labels; fromCode resolves an integer code
 * to an entry or null.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

enum class TrainTypeCodeToday(
    val code: Int,
    @StringRes val stringResId: Int?,
) {
    TYPE_N700_16_CARS(1, R.string.train_set_n700_16),
    TYPE_N700S_16_CARS(2, R.string.series_n700s),
    TYPE_700_16_CARS(3, R.string.train_set_700_16),
    TYPE_500_8_CARS(4, R.string.train_set_500_8),
    TYPE_N700_8_CARS(5, R.string.train_set_n700_8),
    TYPE_700_8_CARS(6, R.string.train_set_700_8),
    TYPE_800_6_CARS(7, R.string.train_set_800_6);

    companion object {
        fun fromCode(integer: Int?): TrainTypeCodeToday? {
            // Same nullable scan as the other integer lookups: null or any value outside 1 to 7
            // yields null. stringResId is declared nullable, so callers reading it must handle
            // null even though every entry sets it.
            return TrainTypeCodeToday.entries.find {
                integer?.let { code ->
                    it.code == code
                } == true
            }
        }
    }
}
