package jp.co.jalrelin.exreserve.localize

import jp.co.jalrelin.exreserve.localize.generated.LocalizeEnMap

/**
 * Converter used to get localized text based on current language
 *
 * @property language Set to convert based on
 */
class LocalizeConverter(private val language: LocalizeLanguage) {

    /**
     * Private map of phrase to be used in conversions
     */
    private val map: LocalizeMap = createMap(language)

    /**
     * Create a map based on language passed in
     * @param language Language to use
     * @return Created mapping object
     */
    private fun createMap(language: LocalizeLanguage): LocalizeMap {
        // Only English has its own phrase table; every other language, Japanese included, gets the
        // base map with no entries, so translate returns its input unchanged.
        return when (language) {
            LocalizeLanguage.ENGLISH -> {
                LocalizeEnMap()
            }
            else -> {
                LocalizeMap()
            }
        }
    }

    /**
     * Translate input of a reference Japanese text phrase to the set language
     * @param originalText The source Japanese text phrase to use for translation
     * @return The input phrase in the language set
     */
    fun translate(originalText: String): String {
        return when {
            // An empty phrase is returned as is, without a map lookup.
            originalText.isEmpty() -> originalText
            else -> map.translate(originalText)
        }
    }

    /**
     * Check if this converter targets a language other than Japanese
     *
     * @return Is not handling Japanese text
     */
    fun isNotJapanese() = language != LocalizeLanguage.JAPANESE
}
