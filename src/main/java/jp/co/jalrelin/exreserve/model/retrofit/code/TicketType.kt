/*
 * Integer ticket-type codes with a lookup that returns null when nothing matches.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

enum class TicketType(
    val code: Int
) {
    UNSPECIFIED(0),
    SPECIFIED(1),
    TICKET(3);

    companion object {
        /**
         * @return 券種区分
         */
        fun fromCode(integer: Int?): TicketType? {
            // Null input makes let return null, which fails the == true test, so null returns
            // null; 2 or any other unlisted value also returns null.
            return TicketType.entries.find {
                integer?.let { code ->
                    it.code == code
                } == true
            }
        }
    }
}
