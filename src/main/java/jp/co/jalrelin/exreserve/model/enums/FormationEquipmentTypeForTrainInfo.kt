/*
 * Turns the search result's formation-equipment code into a display type and its string resource,
 * falling back to NONE.
 */
package jp.co.jalrelin.exreserve.model.enums

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 列車情報に表示する編成の設備種別（検索結果の goFormationEquipment）
 */
enum class FormationEquipmentTypeForTrainInfo(val code: String, @StringRes val stringResId: Int?) {
    FAMILY_VEHICLE("01", R.string.family_vehicle),
    S_WORK_VEHICLE("02", R.string.swork_vehicle),
    LARGE_BAGGAGE_CORNER("03", R.string.large_baggage_corner),
    /**
     * NONE is the only entry whose stringResId is null, so a code that falls back here has no
     * label.
     */
    NONE("", null);

    companion object {
        /** Null or an unlisted code gives NONE. */
        fun find(code: String?): FormationEquipmentTypeForTrainInfo = entries.find { it.code == code } ?: NONE
    }
}
