package jp.co.jalrelin.exreserve.extension

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage

/**
 * Formats with a SimpleDateFormat pattern whose weekday ("E") is written in the given language.
 */
fun Date.formatWithWeek(format: String, language: LocalizeLanguage): String =
    SimpleDateFormat(format, Locale(language.languageCode)).format(this)
