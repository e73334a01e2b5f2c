/*
 * Checks that LocalizeConverter in English replaces phrases it knows with English text and returns
 * unknown or empty input unchanged. In Japanese it returns server text as given, and isNotJapanese
 * follows the chosen language.
 */
package jp.co.jalrelin.exreserve.localize

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LocalizeConverterTest {
    @Test
    fun englishTranslatesKnownPhrasesAndPassesTheRestThrough() {
        val converter = LocalizeConverter(LocalizeLanguage.ENGLISH)
        assertEquals("Nozomi", converter.translate("のぞみ"))
        assertEquals("未登録の文言", converter.translate("未登録の文言"))
        assertEquals("", converter.translate(""))
        assertTrue(converter.isNotJapanese())
    }

    @Test
    fun japaneseKeepsTheServerText() {
        val converter = LocalizeConverter(LocalizeLanguage.JAPANESE)
        assertEquals("のぞみ", converter.translate("のぞみ"))
        assertFalse(converter.isNotJapanese())
    }
}
