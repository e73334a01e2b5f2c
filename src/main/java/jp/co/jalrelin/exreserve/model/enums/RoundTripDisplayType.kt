package jp.co.jalrelin.exreserve.model.enums

/**
 * 往復チェックの表示（roundTripCheckDisplayFlg：0 非表示、1 表示）
 */
enum class RoundTripDisplayType(val flag: Int) {
    GONE(0),
    VISIBLE(1);

    companion object {
        /** Null or any flag other than 1 hides the check. */
        fun fromFlag(flag: Int?): RoundTripDisplayType = if (flag == VISIBLE.flag) VISIBLE else GONE
    }
}
