/*
 * Tells whether the train has left its origin, read from a numeric code.
 */
package jp.co.jalrelin.exreserve.model.enums

/**
 * 列車の出発・通過タイプ
 */
enum class DepartedTrainType(val code: Int?) {
    BEFORE(0),                    // 本発まだ
    MAY_HAVE_DEPARTED(1),         // 本発出てる可能性あり
    ALREADY_DEPARTED(2),          // 本発既に出てる
    ;

    companion object {
        /**
         * A null or unknown code, such as 3, falls back to BEFORE instead of throwing.
         */
        fun fromCode(code: Int?): DepartedTrainType {
            return values().firstOrNull { it.code == code } ?: BEFORE
        }
    }
}
