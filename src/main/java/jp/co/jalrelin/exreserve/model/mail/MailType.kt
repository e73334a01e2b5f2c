/*
 * Enumerates mail settings, each tied to a string resource; getLocalizedNames returns their labels
 * in declaration order, resolved through the given Context.
 */
package jp.co.jalrelin.exreserve.model.mail

import android.content.Context

import jp.co.jalrelin.exreserve.or.R

enum class MailType(val stringResId: Int) {
    NONE(R.string.mail_type_simple_disable),
    SIMPLE(R.string.mail_type_simple_enable);

    companion object {
        fun getLocalizedNames(context: Context): List<String> {
            return values().map { context.getString(it.stringResId) }
        }
    }
}
