/*
 * Holds Japanese/English message pairs, built from stored defines or left empty, and renders the
 * pairs for one locale joined by newlines.
 */
package jp.co.jalrelin.exreserve.model

import java.io.Serializable
import java.util.Locale

import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine

class LocalizeMessage(
        val values: List<LocalizeMessageValue>
) : Serializable {
    companion object {
        fun empty(): LocalizeMessage {
            return LocalizeMessage(listOf())
        }

        fun fromDefines(localizedMessageDefineList: List<LocalizeMessageDefine>): LocalizeMessage =
                LocalizeMessage(localizedMessageDefineList.map {
                    LocalizeMessageValue(
                            it.jpMessage,
                            it.enMessage
                    )
                })
    }

    data class LocalizeMessageValue(val jaMessage: String, val enMessage: String) : Serializable

    fun toLocalizedString(locale: Locale = Locale.getDefault()): String {
        // Japanese text is picked only when the locale's language is Japanese, and any other
        // language gets English; literal backslash-n sequences become real line breaks.
        return values.joinToString(separator = "\n") {
            (if (locale.language == Locale.JAPAN.language) { it.jaMessage } else { it.enMessage })
                .replace("\\n", "\n")
        }
    }

    fun isEmpty(locale: Locale = Locale.getDefault()): Boolean {
        return if (values.isEmpty()) {
            true
        } else {
            // True only if the joined text is empty: one pair with an empty chosen message gives
            // true, but two such pairs give "\n" and false.
            toLocalizedString(locale).isEmpty()
        }
    }
}
