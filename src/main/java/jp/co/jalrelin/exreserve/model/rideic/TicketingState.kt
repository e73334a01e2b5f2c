package jp.co.jalrelin.exreserve.model.rideic

/**
 * 改札の発券状態: kosatsuIssueFlg 0 is unused, 1 is issued.
 */
enum class TicketingState(val issueFlag: Int) {
    UNUSED(0),
    ISSUED(1);

    companion object {
        /**
         * A missing or unknown flag counts as unused.
         */
        fun fromIssueFlag(issueFlag: Int?): TicketingState =
            values().firstOrNull { it.issueFlag == issueFlag } ?: UNUSED
    }
}
