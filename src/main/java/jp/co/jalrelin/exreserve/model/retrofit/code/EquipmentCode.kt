/*
 * Maps single-character vehicle equipment codes to a Japanese display name and a SeatType, so
 * several codes can share one type; for example "1", "6" and "B" all give GREEN.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import jp.co.jalrelin.exreserve.model.enums.SeatType

/**
 * 車両等設備種別コード
 */
enum class EquipmentCode(val code: String, val displayName: String, val seatType: SeatType) {

    /** グリーン */
    GREEN("1", "グリーン", SeatType.GREEN),
    /** 普通 */
    NORMAL("2", "普通", SeatType.NORMAL),
    /** 自由席 */
    FREE("3", "自由", SeatType.NON_RESERVED),
    /** グリーン・ワーク＆スタディ優先席 */
    GREEN_OFFICE("6", "グリーン・ワーク＆スタディ優先席", SeatType.GREEN),
    /** 普通・ワーク＆スタディ優先席 */
    NORMAL_OFFICE("7", "普通・ワーク＆スタディ優先席", SeatType.NORMAL),
    GREEN_LUGGAGE_SPACE("B", "グリーン・特大荷物スペース", SeatType.GREEN),
    NORMAL_LUGGAGE_SPACE("C", "普通・特大荷物スペース", SeatType.NORMAL);

    companion object {
        fun fromCode(code: String?): EquipmentCode {
            for (v in values()) {
                if (v.code == code) return v
            }
            // No fallback entry exists, so a null or unmatched code throws
            // IllegalArgumentException naming that code.
            throw IllegalArgumentException("unknown equipment code : $code")
        }
    }
}
