package jp.co.jalrelin.exreserve.model.schedule

/**
 * The Google account chosen for the calendar, and the id of its calendar.
 */
class ScheduleAccount(
    private val id: Long,
    private val name: String,
    private val type: String
) {
    fun calendarId(): Long = id

    fun accountName(): String = name

    fun accountType(): String = type
}
