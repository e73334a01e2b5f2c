/*
 * Builds screens from Gson-parsed API responses and checks two view models: RideIcCardViewModel
 * over the IC card list screen, and TicketingQrInfoViewModel over the ticketing QR screen. The
 * card test follows a rename through three steps: the change flag, the register request that the
 * screen builds from the view model's list, and a refresh that swaps in the server's list.
 * Database.init runs before each test, so every screen is built with the database set up.
 */
package jp.co.jalrelin.exreserve.viewmodel

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.ic_card_list.RideIcCardInfoScreen
import jp.co.jalrelin.exreserve.screen.ticketing_qr.TicketingQrInfoScreen
import jp.co.jalrelin.exreserve.viewmodel.ride_ic_card.RideIcCardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IcCardResultViewModelTest {

    @Before
    fun setUp() {
        Database.init(RuntimeEnvironment.getApplication())
    }

    /**
     * Wraps a JSON body in a NORMAL page, so screens can be built straight from response text.
     */
    private fun page(json: String) =
        ParsedPage(PageType.NORMAL, Gson().fromJson(json, ModifyReserveApiResponse::class.java))

    /**
     * Places the given card objects, written as comma-separated JSON, into the ride IC history
     * list. An empty string gives an empty list.
     */
    private fun cardScreen(cards: String) = RideIcCardInfoScreen(
        page("""{"pageId":"RSWP270A110","rideIcHistoryInfo":{"rideIcHistoryList":[$cards]}}"""),
        LocalizeMessageRepository()
    )

    @Test
    fun renamedCardIsSentFlaggedAndTheServersListReplacesTheOld() {
        val screen = cardScreen("""{"cardNo":"JE123456789012345","cardName":"A"}""")
        val viewModel = RideIcCardViewModel(screen)
        assertFalse(viewModel.isNewCardAdded())
        // Renaming the only card marks it as changed, and isNewCardAdded then reports true.
        viewModel.icCardList[0].setCardName("B")
        assertTrue(viewModel.isNewCardAdded())

        val request = screen.createRegisterAction(viewModel.icCardList).apiRequest as ModifyReserveApiRequest
        // Slot 1 carries flag "1" with the card number and the new name. Slot 2 is unused, so its
        // flag is "0" and its number is empty.
        assertEquals(listOf("1", "JE123456789012345", "B"), listOf(request.icCardRegistFlag1, request.icCardNo1, request.icCardName1))
        assertEquals(listOf("0", ""), listOf(request.icCardRegistFlag2, request.icCardNo2))

        // The empty list from the server replaces the old one wholesale, so nothing of the renamed
        // card survives.
        viewModel.updateFromScreen(cardScreen(""))
        assertTrue(viewModel.isCardListEmpty())
    }

    @Test
    fun ticketingQrShowsTheWestIdWhenTheEastOneIsEmpty() {
        val screen = TicketingQrInfoScreen(page("""{"pageId":"RSWP230A104","ticketingQrCodeInfo":{
            "ticketingQrCodeUrl":"http://q/t","acceptCode":"1234","acceptCodeLimit":"2026/12/20",
            "hakkouDateAndTime":"2026/12/15 09:05","comUserId":"","comUserIdWest":"W9"}}"""), LocalizeMessageRepository())
        val viewModel = TicketingQrInfoViewModel(screen)
        // comUserId is empty, so the view model falls back to comUserIdWest.
        assertEquals("W9", viewModel.userId)
        assertEquals("2026/12/15 09:05", viewModel.issuedDateTimeText)
        // When the west ID is also empty, the screen holds null for it rather than an empty
        // string.
        assertNull(TicketingQrInfoScreen(page("""{"ticketingQrCodeInfo":{"ticketingQrCodeUrl":"u","acceptCode":"1",
            "acceptCodeLimit":"2026/12/20","hakkouDateAndTime":"2026/12/15 09:05","comUserId":"","comUserIdWest":""}}"""),
            LocalizeMessageRepository()).comUserIdWest)
    }
}
