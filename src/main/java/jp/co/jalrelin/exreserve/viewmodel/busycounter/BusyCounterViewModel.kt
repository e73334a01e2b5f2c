package jp.co.jalrelin.exreserve.viewmodel.busycounter

import java.io.Serializable
import java.util.Date
import jp.co.jalrelin.exreserve.screen.busycounter.BusyCounterScreen

/**
 * 混雑時の順番待ち画面の内容
 */
class BusyCounterViewModel(screen: BusyCounterScreen) : Serializable {
    /** The waiting time as the server words it; null when it gave none. */
    val waitingTime: String?

    /** Whether the notice that reservations open one month ahead is shown, with the open dates. */
    val isOneMonthReserveShown: Boolean
    val availableDates: List<Date>

    init {
        val counterInfo = screen.getCounterInfo()
        waitingTime = counterInfo.waitingTime?.takeIf { it.isNotEmpty() }
        isOneMonthReserveShown = counterInfo.oneMonthReserveDispFlg
        // Dates the server sent in a form that did not parse are left out.
        availableDates = counterInfo.availableDates.filterNotNull()
    }
}
