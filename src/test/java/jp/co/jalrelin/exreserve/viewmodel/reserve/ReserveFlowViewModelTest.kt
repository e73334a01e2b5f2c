/*
 * Drives three steps of the reservation flow: train list, temporary holding and seat selection.
 * Each screen is built from NewReserveApiResponse JSON with a page ID set after parsing. The tests
 * check which way a train list treats as the return route, what a held round trip offers to change
 * or continue, and how seat choices are accepted for a set number of passengers. All screens share
 * one LocalizeMessageRepository, and the database is initialised before each test.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.ReserveFlowState
import jp.co.jalrelin.exreserve.model.reservation.ReserveTicketType
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.reserve.ReserveTempHoldingScreen
import jp.co.jalrelin.exreserve.screen.reserve.SeatSelectScreen
import jp.co.jalrelin.exreserve.screen.reserve.TrainListScreen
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
class ReserveFlowViewModelTest {
    private val repository = LocalizeMessageRepository()

    @Before
    fun setUp() = Database.init(RuntimeEnvironment.getApplication())

    /**
     * pageId is assigned after Gson parsing, so the JSON bodies need not carry it.
     */
    private fun page(pageId: String, json: String) = ParsedPage(PageType.NORMAL,
        Gson().fromJson(json, NewReserveApiResponse::class.java).apply { this.pageId = pageId })

    @Test
    fun onlyTheReturnWayOfARoundTripListsAsTheReturnRoute() {
        val screen = TrainListScreen(page("RSWP200A103", """{"inquireTransactionResult":{"Y02_0_1":0,"Y02_0_2":[]}}"""), repository)
        val flow = ReserveFlowState(ticketType = ReserveTicketType.ROUND_TRIP_FORWARD)
        // On the forward leg of a round trip the list is not a return route.
        assertFalse(TrainListViewModel(screen, null, true, flow).isReturnRoute())
        // changeTicketType alters the same state object, and the next view model built from it
        // sees the backward type.
        flow.changeTicketType(ReserveTicketType.ROUND_TRIP_BACKWARD)
        assertTrue(TrainListViewModel(screen, null, true, flow).isReturnRoute())
        // A list first shown from the search keeps the outward route until it is refreshed as a return list.
        assertFalse(TrainListViewModel(screen, null, false, flow).isReturnRoute())
    }

    /**
     * Builds one held way with one train and one seat. flag becomes reservedInfoFlg and changeable
     * becomes changeBtnDisplayFlg, while the second and third legs' times are empty strings.
     */
    private fun way(flag: Int, changeable: Int) = """{"reservedInfoFlg":$flag,"trainNum":1,"changeBtnDisplayFlg":$changeable,
        "go1stDepStCode":"010","go1stArvStCode":"130","go1stDepTime":"0900","go1stArvTime":"1040",
        "go1stSeatNumList":[{"goSeatNum":"0101A"}],"go1stEquipmentClassCode":"2","go1stTrainCode":"001",
        "go2ndDepTime":"","go2ndArvTime":"","go3rdDepTime":"","go3rdArvTime":""}"""

    /**
     * One adult and no child on the given wayType, departing on the same date for every way.
     */
    private fun price(way: Int) = """{"wayType":$way,"depDate":"20261216","adultNum":1,"childNum":0}"""

    @Test
    fun aHeldRoundTripOffersTheWaysThatMayChangeAndTheReturnSearchWhenOnlyOutwardIsHeld() {
        // Flag 2 with change button 1 and flag 3 with change button 0 mean only the first way may
        // change. nextBtnDispFlg 1 shows the next button.
        val both = ReserveTempHoldingViewModel(ReserveTempHoldingScreen(page("RSWP200A100",
            """{"totalInformation":{"receiptAmount":0,"nextBtnDispFlg":1,"reservedInfoList":[${way(2, 1)},${way(3, 0)}],
            "priceNewList":{"priceList":[${price(1)},${price(2)}]}}}"""), repository))
        assertTrue(both.isForwardChangeable)
        assertFalse(both.isBackwardChangeable)
        assertFalse(both.isForwardOnly)
        assertTrue(both.isNextDisplayed)

        val outwardOnly = ReserveTempHoldingViewModel(ReserveTempHoldingScreen(page("RSWP200A100",
            """{"totalInformation":{"receiptAmount":0,"reservedInfoList":[${way(2, 1)}],
            "priceNewList":{"priceList":[${price(1)}]}}}"""), repository))
        // With only one way held, isForwardOnly is true and there is no backward info.
        assertTrue(outwardOnly.isForwardOnly)
        assertEquals(null, outwardOnly.backwardInfo)
    }

    @Test
    fun seatsAreChosenOneAPassengerFromTheFreeOnes() {
        // vacantFlg 1 marks a free seat, so 1B is the only taken seat.
        val seat = { number: String, vacant: Int -> """{"seatNumber":"$number","seatKind":"1","vacantFlg":$vacant}""" }
        val screen = SeatSelectScreen(page("RSWP200A106", """{"seatMapInfo":{"carNumber":"7","rowList":[
            {"seatList":[${seat("1A", 1)},${seat("1B", 0)},${seat("1C", 1)},${seat("1D", 1)},${seat("1E", 1)}]}]}}"""), repository)
        // Two passengers, so exactly two seats must be picked.
        val viewModel = SeatSelectViewModel(screen, emptyList(), 2, SelectEquipmentType.SELECT_UNSPECIFIED)
        // Two free seats give a parameter that keeps them in order. One seat, or a pair that
        // includes the taken 1B, gives null.
        assertEquals(listOf("1A", "1C"), viewModel.createParameter(listOf("1A", "1C"))?.seatNumbers)
        assertNull(viewModel.createParameter(listOf("1A")))
        assertNull(viewModel.createParameter(listOf("1A", "1B")))
    }
}
