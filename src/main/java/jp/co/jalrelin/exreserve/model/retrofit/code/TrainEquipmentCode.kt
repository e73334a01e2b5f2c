/*
 * Equipment codes for a train with display names, resolved from an integer by a lookup that
 * returns null when nothing matches.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

enum class TrainEquipmentCode(
    val code: Int,
    val displayName: String
) {
    NO_GREEN(1, "グリーン車なし"),
    ALL_NON_RESERVED(2, "全車自由席"),
    ALL_NON_RESERVED_NORMAL(3, "普通車全車自由席"),
    ALL_RESERVED(4, "全車指定席"),
    ALL_RESERVED_NO_GREEN(5, "全車指定席グリーン車なし");

    companion object {
        fun fromCode(integer: Int?): TrainEquipmentCode? {
            // Null input or any value outside 1 to 5 returns null instead of throwing, so callers
            // must handle a missing entry.
            return TrainEquipmentCode.entries.find {
                integer?.let { code ->
                    it.code == code
                } == true
            }
        }
    }
}
