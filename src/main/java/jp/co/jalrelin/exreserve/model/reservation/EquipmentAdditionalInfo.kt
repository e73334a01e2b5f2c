/*
 * Maps two-character seat equipment codes to entries with an optional label string resource;
 * GENERAL_SEAT and NONE carry no label. fromCode resolves a code and falls back to NONE, so
 * callers always get a non-null entry. isSpecialSeat is false only for GENERAL_SEAT and NONE.
 */
package jp.co.jalrelin.exreserve.model.reservation

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 設備項目
 */
enum class EquipmentAdditionalInfo(val code: String, @param:StringRes val labelResId: Int?) {

    /** 一般座席 */
    GENERAL_SEAT("00", null),
    /** 大型荷物スペース付座席 */
    LARGE_LUGGAGE_SPACE_SEAT("01", R.string.with_large_baggage_space),
    /** ワーク＆スタディ優先席 */
    WORK_AND_STUDY_PRIORITY_SEAT("02", R.string.equip_type_office_seat),
    /** 大型荷物用コーナー座席 */
    LARGE_LUGGAGE_CORNER_SEAT("03", R.string.with_large_baggage_corner),
    /** 車いす対応座席 */
    WHEEL_CHAIR_SEAT("04", R.string.wheelchair_accessible_seats),
    /** 車いすスペース座席(移乗不要) */
    WHEEL_CHAIR_SPACE_SEAT("05", R.string.wheelchair_space_no_transfer_seat),
    /** 車いす介助者用座席 */
    WHEEL_CHAIR_ATTENDANT_SEAT("06", R.string.wheelchair_attendant_seat),
    /** ファミリー車両 */
    FAMILY_VEHICLE_SEAT("07", R.string.family_vehicle),
    /** S WORK車両 */
    S_WORK_SEAT("08", R.string.swork_vehicle),
    /** fallback用 */
    NONE("", null);

    companion object {

        /**
         * Scans the entries for an exact string match. A null code matches no entry, so null and
         * unknown codes such as "09" both end at NONE, while an empty string matches NONE
         * directly.
         */
        fun fromCode(code: String?): EquipmentAdditionalInfo {
            for (entry in values()) {
                if (entry.code == code) {
                    return entry
                }
            }
            return NONE
        }
    }

    /**
     * 特殊設備を持っている座席かを返します.
     */
    val isSpecialSeat: Boolean
        get() = this != GENERAL_SEAT && this != NONE
}
