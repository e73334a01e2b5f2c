/*
 * Maps the two-digit server code of a facility near a seat to an entry with its display string
 * resource. Codes run from "01" to "05".
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 前後付帯設備種別
 */
enum class FrontAndNearEquipment(
    val code: String,
    @StringRes val stringResId: Int
) {

    TOILET("01", R.string.seat_slect_equipment_toilet),
    MULTIPURPOSE_TOILET("02", R.string.seat_slect_equipment_multipurpose_toilet),
    MULTIFUNCTIONAL_TOILET("03", R.string.seat_slect_equipment_multifunctional_toilet),
    SMOKING_ROOM("04", R.string.seat_slect_equipment_smoking_room),
    LARGE_BAGGAGE_CORNER("05", R.string.large_baggage_corner);

    companion object {

        /**
         * Matching is exact and case-sensitive. A code without its leading zero, such as "1",
         * throws IllegalArgumentException.
         */
        fun fromCode(code: String?): FrontAndNearEquipment =
            values().find { it.code== code } ?:
            throw  IllegalArgumentException("unknown front_and_equipment_code : $code")
    }
}
