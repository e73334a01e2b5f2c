package jp.co.jalrelin.exreserve.model.enums

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 都道府県の選択肢. The forms take the prefecture as the member types it; the label of "not
 * selected" is sent as no prefecture.
 */
enum class Prefectures(@StringRes val stringRes: Int) {
    NOT_SELECTED(R.string.not_selected)
}
