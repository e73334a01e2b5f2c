package jp.co.jalrelin.exreserve.manager

import java.util.Locale
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage

/**
 * Manager performing language specific operations used through the localize
 * process of string -> text
 */
internal object LocalizeLanguageManager {
    /**
     * Get the current set language based on the default
     *
     * @return Japanese if the default locale is Japanese, otherwise English
     */
    fun getCurrentLanguage() = if (Locale.getDefault().language ==
        Locale.JAPANESE.language
    ) {
        // Only the language part is compared, so any Japanese locale such as ja_JP gives Japanese
        // and every other language falls back to English.
        LocalizeLanguage.JAPANESE
    } else {
        LocalizeLanguage.ENGLISH
    }
}
