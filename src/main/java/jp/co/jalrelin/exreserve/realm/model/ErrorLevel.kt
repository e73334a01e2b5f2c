package jp.co.jalrelin.exreserve.realm.model

/**
 * How an error message is shown: an alert with one text, an error with title and message, or an
 * error that adds a detail. LEVEL_UNDEFINED has no text to show.
 */
enum class ErrorLevel {
    LEVEL_ALERT,
    LEVEL_ERROR_1,
    LEVEL_ERROR_2,
    LEVEL_UNDEFINED
}
