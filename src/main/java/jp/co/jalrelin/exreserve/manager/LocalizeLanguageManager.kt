package jp.co.jalrelin.exreserve.manager

import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.model.config.Binary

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

    /**
     * Brings the default locale, which getCurrentLanguage reads, in line with the app's language:
     * English on the foreign build, else the app's chosen locale when one is set.
     */
    fun updateLocale() {
        if (Binary.isForeign()) {
            Locale.setDefault(Locale.ENGLISH)
            return
        }
        AppCompatDelegate.getApplicationLocales().get(0)?.let { Locale.setDefault(it) }
    }
}
