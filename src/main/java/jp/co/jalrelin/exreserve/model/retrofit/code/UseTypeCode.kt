/*
 * Purchase, cancel and refund use types keyed by integer code, each with a label resource;
 * fromCode resolves a code to its entry.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

enum class UseTypeCode(
    val code: Int?,
    @StringRes val stringResId: Int
) {
    PURCHASE(0, R.string.use_type_code_purchase),
    CANCEL(1, R.string.use_type_code_cancel),
    REFUND(2, R.string.use_type_code_refund);

    companion object {
        fun fromCode(code: Int?): UseTypeCode {
            // An unmatched non-null code throws IllegalArgumentException; a null code matches no
            // entry because all codes are non-null, and the !! in the message then throws
            // NullPointerException instead.
            return UseTypeCode.entries.find { it.code == code }
                ?:  throw IllegalArgumentException("unknown use type : ${code!!}")
        }
    }
}
