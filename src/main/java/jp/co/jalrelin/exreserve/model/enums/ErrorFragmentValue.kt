package jp.co.jalrelin.exreserve.model.enums

import android.content.Context
import androidx.annotation.StringRes
import java.io.Serializable
import jp.co.jalrelin.exreserve.or.R

/**
 * The texts ErrorFragment shows: a title, a message, a detail and the button label. The fixed
 * values hold string resources; create() holds the texts of a message definition. DEFAULT's
 * button is a plain OK: where it leads (back, menu or login) is the error's button type.
 */
class ErrorFragmentValue private constructor(
    private val title: String?,
    private val message: String?,
    private val detail: String?,
    private val button: String?,
    @StringRes private val titleResId: Int? = null,
    @StringRes private val messageResId: Int? = null,
    @StringRes private val buttonResId: Int? = null
) : Serializable {

    fun title(context: Context): String? = title ?: titleResId?.let { context.getString(it) }

    fun message(context: Context): String? = message ?: messageResId?.let { context.getString(it) }

    fun detail(): String? = detail

    fun button(context: Context): String? = button ?: buttonResId?.let { context.getString(it) }

    companion object {
        val SORRY = ErrorFragmentValue(
            null, null, null, null,
            R.string.error_sorry_title, R.string.error_sorry_message, R.string.error_back_to_login_button
        )
        val DEFAULT = ErrorFragmentValue(
            null, null, null, null,
            R.string.error_default_title, R.string.error_default_message, R.string.ok
        )
        val APP_CONFIG = ErrorFragmentValue(
            null, null, null, null,
            R.string.error_app_config_title, R.string.error_app_config_message, R.string.error_back_to_login_button
        )
        val UN_AGREE_EXIC = ErrorFragmentValue(
            null, null, null, null,
            R.string.error_unagree_exic_title, R.string.error_unagree_exic_message, R.string.error_back_button
        )

        fun create(title: String?, message: String?, detail: String?, button: String): ErrorFragmentValue {
            return ErrorFragmentValue(title, message, detail, button)
        }
    }
}
