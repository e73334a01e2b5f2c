/*
 * Checks that RideICSpecifiedScreen builds its tickets and card history from a response and
 * encodes IC card choices into the slot fields of a ModifyReserveApiRequest. setUp initializes the
 * database and saves warning message W1 before parsing. Each test therefore gets a freshly parsed
 * screen whose warning resolves, and changes made in one test do not reach another. The ticket
 * action fills three card slots and the add-card action three register slots, and both tests check
 * the numbered fields of the request.
 */
package jp.co.jalrelin.exreserve.screen.rideic

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.rideic.ICSpecifiedInfo
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.realm.DatabaseManagerImpl
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RideICSpecifiedScreenTest {

    /**
     * The history has one card and warning id W1, and the register display flag is 1. There are
     * two tickets: the first has a masked iDi and issue flag 0, the second an empty iDi and issue
     * flag 1.
     */
    private val json = """{"pageId":"RSWP270A101","resultCode":2,
        "rideIcHistoryInfo":{"warningMessage":"W1","rideIcHistoryList":[{"cardNo":"JE123456789012345","cardName":"Mine"}]},
        "rideICSpecifiedInfo":{"rideICRegisterDispFlg":1,"kosatsuInfoList":[
            {"iDi":"JE***","kosatsuIssueFlg":0,"seatCode":"1A"},{"iDi":"","kosatsuIssueFlg":1}]}}"""

    /**
     * Assigned in setUp before every test, because the ticket test modifies a history card.
     */
    private lateinit var screen: RideICSpecifiedScreen

    @Before
    fun setUp() {
        Database.init(RuntimeEnvironment.getApplication())
        // The message is saved before parsing, so historyWarning can resolve W1 to its English
        // text.
        DatabaseManagerImpl().saveLocalizeMessages(listOf(LocalizeMessageDefine().apply {
            messageId = "W1"; jpMessage = "警告"; enMessage = "warning"
        }))
        val response = Gson().fromJson(json, ModifyReserveApiResponse::class.java)
        screen = RideICSpecifiedScreen.Parser()
            .parse(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository()) as RideICSpecifiedScreen
    }

    @Test
    fun parserBuildsTicketsAndHistoryFromTheResponse() {
        assertEquals(listOf("Mine"), screen.historyCards.map { it.cardName })
        assertEquals("warning", screen.historyWarning?.toLocalizedString(Locale.ENGLISH))
        assertTrue(screen.isRegisterDisplayed)
        // The JSON sends resultCode 2, and the screen reports it as a special result.
        assertTrue(screen.isSpecialResult())
        // The ticket with a card starts with it selected and its number masked; the other has none.
        assertEquals(listOf(1, 0), screen.tickets.map { it.cards.size })
        assertTrue(screen.tickets[0].cards[0].isNumberHidden)
    }

    @Test
    fun ticketsActionSendsZerosForAMaskedCardAndTheFlagOfARegisteredOne() {
        // The history card is marked as registered and then assigned to the second ticket, so slot
        // 2 carries that card.
        screen.tickets[1].specify(screen.historyCards[0].apply { isRegister = true })
        val request = screen.createTicketsAction(screen.tickets).apiRequest as ModifyReserveApiRequest
        // Slot 1 keeps its masked card, so its number is sent as sixteen zeros with flag "0". Slot
        // 2 sends the full number with flag "1". Slot 3 has no ticket and sends "0" and an empty
        // number.
        assertEquals(listOf("0", "0000000000000000"), listOf(request.rideIcRegistFlag1, request.rideIcCardNo1))
        assertEquals(listOf("1", "JE123456789012345"), listOf(request.rideIcRegistFlag2, request.rideIcCardNo2))
        assertEquals(listOf("0", ""), listOf(request.rideIcRegistFlag3, request.rideIcCardNo3))
    }

    @Test
    fun addCardActionFlagsOnlyTheNewCardsSlot() {
        // The history already holds one card, so the new card takes slot 2. Only that slot gets
        // register flag "1" and the name "New".
        val added = ICSpecifiedInfo("JE999999999999999", "New")
        val request = screen.createAddCardAction(added, screen.historyCards).apiRequest as ModifyReserveApiRequest
        assertEquals(listOf("0", "1", "0"), listOf(request.icCardRegistFlag1, request.icCardRegistFlag2, request.icCardRegistFlag3))
        assertEquals("New", request.icCardName2)
    }
}
