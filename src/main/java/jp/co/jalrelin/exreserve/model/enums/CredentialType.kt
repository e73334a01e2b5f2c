/*
 * Lists the member services, each with its display name, logo and signup page, and maps each one
 * to a risk-based cookie member type.
 */
package jp.co.jalrelin.exreserve.model.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.realm.model.RiskBasedCookie

enum class CredentialType(
    @StringRes val resourceId: Int,
    @DrawableRes val serviceLogoId: Int,
    val signupUrl: String
) {
    EXPRESS_RESERVE(
        R.string.service_express,
        R.drawable.pic_logo_service_01,
        "https://reserve1.rail.example/RSV_P/S_index.htm"
    ),
    J_WEST(R.string.service_jwest, R.drawable.pic_logo_service_02, "https://reserve1.rail.example/RSV_P/S_west_index.htm"),
    SMART_EX(R.string.service_smart_ex, R.drawable.pic_logo_service_03, "https://reserve2.rail.example/RSV_P/S_smart_index.htm");

    /**
     * Only SMART_EX has its own member type; EXPRESS_RESERVE and J_WEST both become OTHER.
     */
    fun convertToRiskBaseMemberType() = when (this) {
        SMART_EX -> RiskBasedCookie.MemberType.SMART_EX
        else -> RiskBasedCookie.MemberType.OTHER
    }
}
