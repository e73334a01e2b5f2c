/*
 * Checks that ReserveListScreen keeps the server's reservation order and picks out the selected
 * reservation with its delay and suspension data. It also checks that ReserveListViewModel reports
 * a ticket only when the selected departure date matches a reservation. Database.init must run
 * before any screen is parsed.
 */
package jp.co.jalrelin.exreserve.screen.reservationlist

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReserveListScreenTest {

    /**
     * Builds a list of two reservations in which selectedReservedNo points at the second, 2001.
     * Only selectedDepDate changes between calls.
     */
    private fun screen(selectedDate: String) = ReserveListScreen.Parser().parse(ParsedPage(PageType.NORMAL,
        Gson().fromJson("""{"reservedListInfo":{"selectedReservedNo":"2001","selectedDepDate":"$selectedDate",
            "reservedList":[{"reservedNo":"1001","depDate":"20261216","depTime":"0600","arvTime":"0830"},
            {"reservedNo":"2001","depDate":"20261218","depTime":"0900","arvTime":"1130","delayFlg":3,
            "predictionDepTime":"0915","undecideDepTime":"0930","suspendedFlg":1}]}}""",
            AuthApiResponse::class.java).apply { pageId = "RSWP120A102" }), LocalizeMessageRepository()) as ReserveListScreen

    @Test
    fun listKeepsServerOrderAndFindsTheSelectedReservation() {
        Database.init(RuntimeEnvironment.getApplication())
        val screen = screen("20261218")
        // The order follows reservedList, not the selection.
        assertEquals(listOf("1001", "2001"), screen.reserveTickets.map { it.reserveNo })
        val ticket = screen.ticket!!
        // reserveNumber comes back as the Int 2001, although the JSON sends the string "2001".
        assertEquals(2001, screen.reserveNumber)
        // The delayFlg value 3 on reservation 2001 maps to DelayTrainFlag.DELAY2.
        assertEquals(DelayTrainFlag.DELAY2, ticket.delayTrainFlag)
        // "0915" is split into hours and minutes as Time(9, 15), and undecideDepTime "0930"
        // becomes departingAfterTime.
        assertEquals(Time(9, 15), ticket.predictedDepartureTime)
        assertEquals(Time(9, 30), ticket.departingAfterTime)
        assertTrue(ticket.isSuspended)
        // 20261218 is the depDate of reservation 2001, so a ticket is found. 20261217 belongs to
        // no reservation, so the second view model finds none.
        assertTrue(ReserveListViewModel(screen).hasTicketOnReserveDate())
        assertFalse(ReserveListViewModel(screen("20261217")).hasTicketOnReserveDate())
    }
}
