/*
 * Maps the server code for how the confirmation number is delivered (mail, SMS or IVR) to an entry
 * with a display string resource.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

import android.content.Context
import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

/**
 * 確認番号通知種別
 */
enum class ConfirmNumberNoticeType(
    val code: String,
    @StringRes val stringResId: Int
) {

    NOT_SELECTED("", R.string.not_selected),
    MAIL("0", R.string.receive_onetime_pass_mail),
    SMS("1", R.string.receive_onetime_pass_sms),
    IVR("2", R.string.receive_onetime_pass_ivr),
    NONE("", -1);

    companion object {

        /**
         * find returns the first match in declaration order, so an empty code yields NOT_SELECTED.
         * An unmatched code throws.
         */
        fun fromCode(code: String?): ConfirmNumberNoticeType =
            values().find { it.code == code } ?:
            throw  IllegalArgumentException("unknown ConfirmNumberNoticeType : $code")
    }

    /**
     * NONE has no resource and returns an empty string instead of looking one up.
     */
    fun getDisplayName(context: Context): String =
        if (stringResId == -1) {
            ""
        } else {
            context.getString(stringResId)
        }
}
