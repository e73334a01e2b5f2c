package jp.co.jalrelin.exreserve.extension

/**
 * A numeric flag or amount from the server is on when present and not 0.
 */
fun Int?.toBoolean(): Boolean = this != null && this != 0

/**
 * A text flag from the server is on only as "1".
 */
fun String?.toBoolean(): Boolean = this == "1"

fun Int?.isZero(): Boolean = this == 0

fun Int?.isNullOrZero(): Boolean = this == null || this == 0

fun Int?.hasValue(): Boolean = this != null

/**
 * Left-pads with zeros to length digits, e.g. 5.padZero(2) is "05"; longer numbers stay whole.
 */
fun Int.padZero(length: Int): String = toString().padStart(length, '0')

/**
 * Two-digit text of a minute or hour, e.g. 5 gives "05"; null gives "".
 */
fun Int?.toTimeText(): String = this?.padZero(2).orEmpty()

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
