/*
 * Lists ticket class codes with their display names and resolves a code string to its entry.
 * fromCode does not throw: any code that matches no entry maps to NONE.
 */
package jp.co.jalrelin.exreserve.model.retrofit.code

enum class TicketClassCode(
    val code: String,
    val displayName: String,
) {
    /**
     * Sentinel with an empty code and name; fromCode returns it for unmatched input, and an empty
     * code string also matches it directly.
     */
    NONE("", ""),
    ONE_WAY_TICKET("D1110", "片道乗車券"),
    UNRESERVED_TICKET("D3201", "自由席券"),
    EX_UNRESERVED_SEAT("D3221", "ＥＸ自由席"),
    PLUS_UNRESERVED_SEAT("D3231", "プラス自由席"),
    SMART_UNRESERVED_SEAT("D3321", "スマート自由席"),
    SPECIFIED_TICKET("D4111", "指定券"),
    EX_SPECIFIED("D4121", "ＥＸ指定"),
    ONLY_SPECIFIED_TICKET("D4131", "指定券（指のみ）"),
    NON_SEAT_SPECIFIED_TICKET("D4141", "指定券（席無）"),
    EX_SPECIFIED_SEAT("D4151", "ＥＸ指定席"),
    PLUS_SPECIFIED("D4161", "プラス指定"),
    EX_PLUS_SEAT("D4171", "プラス指定席"),
    BOARDING_TICKET("D4181", "乗車券"),
    GREEN_TICKET("D4211", "グリーン券"),
    EX_GREEN("D4221", "ＥＸグリーン"),
    ONLY_GREEN_TICKET("D4231", "グリーン券（指のみ）"),
    NON_SEAT_GREEN_TICKET("D4241", "グリーン券（席無）"),
    EX_GREEN_SEAT("D4251", "ＥＸグリーン席"),
    PLUS_GREEN("D4261", "プラスグリーン"),
    PLUS_GREEN_SEAT("D4271", "プラスグリーン席"),
    BOARDING_TICKET_G("D4281", "乗車券Ｇ"),
    SMART_SPECIFIED("D4321", "スマート指定"),
    SMART_GREEN("D4421", "スマートグリーン"),
    SMART_GREEN_SEAT("D4451", "スマートグリーン席"),
    SMART_SPECIFIED_SEAT("D4351", "スマート指定席");

    companion object {
        fun fromCode(code: String): TicketClassCode {
            // Exact string comparison, so a lowercase code such as "d1110" or one with surrounding
            // spaces falls through to NONE.
            return TicketClassCode.entries
                .find { it.code == code }
                ?: NONE
        }
    }
}
