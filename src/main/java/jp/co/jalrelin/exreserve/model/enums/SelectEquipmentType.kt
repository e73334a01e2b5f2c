/*
 * Turns an equipment code into a search choice, falling back to SELECT_UNSPECIFIED ("00").
 */
package jp.co.jalrelin.exreserve.model.enums

/**
 * 検索で選ぶ設備（車いす・大型荷物など）。code はサーバーに送る設備コードで、value は検索条件に持つ値（同じ文字列）。
 */
enum class SelectEquipmentType(val code: String) {
    SELECT_UNSPECIFIED("00"),
    SELECT_LARGE_LUGGAGE_SPACE("01"),
    SELECT_LARGE_LUGGAGE_CORNER("03"),
    SELECT_WHEELCHAIR_ACCESSIBLE("04"),
    SELECT_WHEELCHAIR_SPACE_NO_TRANSFER("05"),
    SELECT_WHEELCHAIR_ATTENDANT("06");

    /**
     * value returns code itself. BaseSearchParameter defaults through value and
     * TrainNumberSearchParameter through code, so both start at "00".
     */
    val value: String
        get() = code

    companion object {
        /** Null or an unlisted code gives SELECT_UNSPECIFIED. */
        fun fromCode(code: String?): SelectEquipmentType = entries.find { it.code == code } ?: SELECT_UNSPECIFIED
    }
}
