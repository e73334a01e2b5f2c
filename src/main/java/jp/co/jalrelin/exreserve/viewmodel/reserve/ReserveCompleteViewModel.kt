package jp.co.jalrelin.exreserve.viewmodel.reserve

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.reservation.ReserveContentsInfo
import jp.co.jalrelin.exreserve.model.reservation.ToursLink
import jp.co.jalrelin.exreserve.model.schedule.Schedule
import jp.co.jalrelin.exreserve.screen.reserve.ReserveCompleteScreen

/**
 * 予約完了: the reserved ways, the amount paid (or paid back by a change) and, for the calendar,
 * one schedule a way from its first departure to its last arrival.
 *
 * @param isArrivalSearch the trains were searched by arrival time
 */
class ReserveCompleteViewModel(
    screen: ReserveCompleteScreen,
    val isArrivalSearch: Boolean,
    val isDelay: Boolean,
    val isDelayReturn: Boolean
) : Serializable {
    val contents: List<ReserveContentsInfo> = screen.getContentsInfoList().filterNotNull()
    val isChangeReservation: Boolean = screen.isModified()
    val receiptAmount: Int = screen.getReceiptAmount()
    val isRefund: Boolean = screen.isRefund()
    val completeMessage: LocalizeMessage? = screen.getCompleteMessage()
    val attentionMessage: LocalizeMessage = screen.getAttentionMessage()
    val isRideIcButtonVisible: Boolean = screen.isRideIcButtonVisible()
    val isMaasLinkDisplayed: Boolean = screen.isMaasLinkDisplayed()
    val toursLink: ToursLink = screen.getToursLink()

    /** A way with no stop times (a through ticket) has no schedule. */
    val scheduleList: List<Schedule> = contents.mapNotNull { toSchedule(it) }

    private fun toSchedule(content: ReserveContentsInfo): Schedule? {
        val detail = content.details
        val date = detail.date ?: return null
        val first = content.position.firstOrNull() ?: return null
        val last = content.position.last()
        val departure = at(date, first.departureTime ?: return null)
        var arrival = at(date, last.arrivalTime ?: return null)
        // A train arriving after midnight arrives on the next day.
        if (arrival < departure) arrival += DAY_MILLIS
        return Schedule(
            departure,
            arrival,
            first.displayName() ?: detail.ticketName.orEmpty(),
            first.departureStation,
            last.arrivalStation,
            content.position.map { it.seat },
            detail.reservedNum.toString()
        )
    }

    private fun at(date: Date, time: Time): Long = Calendar.getInstance().apply {
        this.time = date
        set(Calendar.HOUR_OF_DAY, time.getHour())
        set(Calendar.MINUTE, time.getMinute())
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private companion object {
        const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
