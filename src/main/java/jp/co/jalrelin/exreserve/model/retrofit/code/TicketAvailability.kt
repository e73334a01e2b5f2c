/*
 * Finds the entry by exact string match on the mark; isAvailable is true only for AVAILABLE, so
 * SOLD_OUT, ONLY_NON_RESERVED_SEATS and NONE all give false.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

/**
 * 空席状況（サーバーの状況表示文字）
 */
enum class TicketAvailability(val status: String) {
    AVAILABLE("有"),
    SOLD_OUT("無"),
    ONLY_NON_RESERVED_SEATS("自"),
    NONE("");

    companion object {
        /**
         * Null or an unlisted mark gives NONE.
         */
        fun fromStatus(status: String?): TicketAvailability =
            entries.find { it.status == status } ?: NONE

        fun isAvailable(status: String?): Boolean = fromStatus(status) == AVAILABLE
    }
}
