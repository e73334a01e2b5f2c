package jp.co.jalrelin.exreserve.localize

import java.util.HashMap

/**
 * Map used to convert from Japanese to another language
 */
internal open class LocalizeMap {
    /**
     * Entries in the set language to use, these are simple key(source)-value(target) pairs
     */
    private val entries = HashMap<String, String>()

    /**
     * Translate an input Japanese text phrase to the set language.  A pass through of Japanese
     * text if no matches found
     * @param originalText The original Japanese text to convert
     * @return Translated text if a match is found otherwise the input
     */
    fun translate(originalText: String): String {
        // Keys store line breaks as the two characters "¥n", so real newlines are swapped before
        // lookup and the target's swapped back; e.g. "A\nB" is looked up as "A¥nB". Text with no
        // entry comes back unchanged.
        return entries[originalText.replace("\n", "¥n")]?.replace("¥n", "\n") ?: originalText
    }

    /**
     * Insert an entry used for translation
     * @param source The Japanese phrase reference
     * @param target The set language equivalent to the Japanese phrase
     */
    protected fun addEntry(source: String, target: String) {
        // A later entry for the same source replaces the earlier one.
        entries[source] = target
    }
}
