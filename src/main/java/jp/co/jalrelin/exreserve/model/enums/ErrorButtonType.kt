/*
 * Error screen buttons with their label text. BACK and LOCAL_BACK share one label, so only the
 * constant tells them apart.
 */
package jp.co.jalrelin.exreserve.model.enums

import androidx.annotation.StringRes
import jp.co.jalrelin.exreserve.or.R

enum class ErrorButtonType(@StringRes val resourceId: Int) {
    BACK(R.string.error_back_button),
    MENU(R.string.error_menu_button),
    BACK_TO_LOGIN(R.string.error_back_to_login_button),
    LOCAL_BACK(R.string.error_back_button);
}
