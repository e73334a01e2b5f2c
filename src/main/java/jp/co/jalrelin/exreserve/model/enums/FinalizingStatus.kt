/*
 * Turns the server's integer seat-finalizing code into a status, with UNDECIDED as fallback.
 */
package jp.co.jalrelin.exreserve.model.enums

/**
 * 座席確定状況（列車情報に載る）。コードの無い・不明な列車は [UNDECIDED] とする。
 */
enum class FinalizingStatus(val code: Int) {
    UNDECIDED(0),
    DECIDED(1);

    companion object {
        fun fromCode(code: Int?): FinalizingStatus = entries.find { it.code == code } ?: UNDECIDED
    }
}
