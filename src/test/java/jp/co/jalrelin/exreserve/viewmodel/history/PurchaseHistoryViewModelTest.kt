/*
 * Checks how PurchaseHistoryViewModel filters purchases by period and finds its date bounds. It
 * uses three purchases in March 2026, listed out of date order. A FailedScreen over an empty
 * response is passed as the screen argument.
 */
package jp.co.jalrelin.exreserve.viewmodel.history

import java.util.Calendar
import java.util.Date
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.history.PurchaseHistory
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.screen.FailedScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class PurchaseHistoryViewModelTest {
    /**
     * Builds a local time on that March day with minutes, seconds and milliseconds zeroed, so
     * equality checks are exact.
     */
    private fun at(day: Int, hour: Int): Date =
        Calendar.getInstance().apply { set(2026, Calendar.MARCH, day, hour, 0, 0); set(Calendar.MILLISECOND, 0) }.time

    private val viewModel = PurchaseHistoryViewModel(
        FailedScreen(ParsedPage(PageType.FAILED_ERROR, ApiResponseBase())),
        listOf(
            PurchaseHistory("1", at(1, 23), "Tokyo - Osaka", 14720),
            PurchaseHistory("2", at(10, 0), "Osaka - Tokyo", 14720),
            PurchaseHistory("3", at(5, 12), "Tokyo - Nagoya", 11090)
        )
    )

    @Test
    fun periodHoldsBothEndDaysInFull() {
        // The period starts at noon on 1 March yet still includes purchase 1 at 23:00, so both end
        // days count in full. Results come newest first.
        assertEquals(listOf("2", "3", "1"), viewModel.historiesInPeriod(at(1, 12), at(10, 0)).map { it.reserveNo })
        assertEquals(listOf("3"), viewModel.historiesInPeriod(at(2, 0), at(9, 23)).map { it.reserveNo })
        // A start after the end gives an empty list rather than an error.
        assertEquals(emptyList<PurchaseHistory>(), viewModel.historiesInPeriod(at(10, 0), at(1, 0)))
    }

    @Test
    fun boundsAreTheOldestAndNewestPurchase() {
        assertEquals(at(1, 23), viewModel.oldestDate)
        assertEquals(at(10, 0), viewModel.newestDate)
    }
}
