/*
 * Maps the integer code for the preferred IC card type to an entry with its display string
 * resource.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 利用するＩＣカード種別
 */
enum class DefaultIcSelectedType(
    val code: Int,
    @StringRes val stringResId: Int
) {

    IC_CARD_UNSELECTED(0, R.string.not_selected),
    EX_IC_CARD(1, R.string.ex_ic_card),
    TRANSPORTATION_IC_CARD(2, R.string.ic_card_input_title);

    companion object {

        /**
         * A null code or an unlisted code, such as 3, throws IllegalArgumentException.
         */
        fun fromCode(code: Int?): DefaultIcSelectedType =
            values().find { it.code == code } ?:
            throw  IllegalArgumentException("unknown DefaultIcSelectedType : $code")
    }
}
