/*
 * Parses refund screens from totalInformation JSON and checks the partial-refund view model and
 * the refund confirmation amounts. The partFee fixture holds an outward way with seats 1A and 1B
 * and a non-reserved return way for one adult and one child. For a valid partial pick the
 * selection methods return a list of RefundIndividualInfo, and otherwise they return null.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.refund.RefundIndividualInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.screen.reserve.RefundConfirmScreen
import jp.co.jalrelin.exreserve.screen.reserve.RefundPartFeeConfirmScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RefundViewModelTest {

    private fun <T> parse(parser: ScreenParser, totalInformation: String): T {
        Database.init(RuntimeEnvironment.getApplication())
        val response = Gson().fromJson("""{"pageId":"RSWP250A110","totalInformation":$totalInformation}""", ModifyReserveApiResponse::class.java)
        @Suppress("UNCHECKED_CAST")
        return parser.parse(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository()) as T
    }

    // Outward: seats 1A and 1B; return: non-reserved, one adult and one child.
    private val partFee = parse<RefundPartFeeConfirmScreen>(RefundPartFeeConfirmScreen.Parser(), """{"receiptAmount":0,
        "reservedInfoList":[{"reservedInfoFlg":1,"go1stSeatNumList":[{"goSeatNum":"1A"},{"goSeatNum":"1B"}]},{"reservedInfoFlg":3}],
        "priceOldList":{"totalFare":20000,"priceList":[{"wayType":1,"adultNum":2,"childNum":0,"cancelFee":440},
            {"wayType":2,"adultNum":1,"childNum":1,"cancelFee":220}]}}""")

    @Test
    fun aWayWithoutSeatsIsNonReserved() {
        // The outward way lists seat numbers, so it counts as reserved. The return way lists none.
        assertFalse(partFee.isNonReservedSeat())
        assertTrue(partFee.isNonReservedSeatReturn)
    }

    @Test
    fun seatRefundTakesSomeButNotAllSeats() {
        val viewModel = RefundPartSeatSelectViewModel(partFee)
        // Picking 1B of the outward way gives one entry with way 1 and that seat. Picking nothing,
        // or every seat, gives null.
        assertEquals(listOf(RefundIndividualInfo(1, "1B", null)), viewModel.createRefundList(setOf("1B"), emptySet()))
        assertNull(viewModel.createRefundList(emptySet(), emptySet()))
        assertNull(viewModel.createRefundList(setOf("1A", "1B"), emptySet()))
    }

    @Test
    fun nonReservedRefundStaysWithinTheCountsHeld() {
        val viewModel = RefundPartSeatSelectViewModel(partFee)
        // Read against the priceList counts, one outward adult and one return child give two
        // entries, with the third field false for the adult and true for the child. A child that
        // the outward way does not hold, or everyone on both ways, gives null.
        assertEquals(
            listOf(RefundIndividualInfo(1, null, false), RefundIndividualInfo(2, null, true)),
            viewModel.createNonReservedRefundList(1, 0, 0, 1)
        )
        assertNull(viewModel.createNonReservedRefundList(0, 1, 0, 0))
        assertNull(viewModel.createNonReservedRefundList(2, 0, 1, 1))
    }

    @Test
    fun refundIsThePaidFareLessTheFeesOfAllWays() {
        val screen = parse<RefundConfirmScreen>(RefundConfirmScreen.Parser(), """{"receiptAmount":-19340,
            "priceOldList":{"totalFare":20000,"priceList":[{"wayType":1,"cancelFee":440},{"wayType":2,"cancelFee":220}]}}""")
        val viewModel = RefundConfirmViewModel(screen)
        // Fees add across both ways: 440 + 220 = 660. The refund is the negated receiptAmount,
        // -(-19340) = 19340, which also equals 20000 - 660.
        assertEquals(660, viewModel.cancelFee)
        assertEquals(19340, viewModel.refundAmount)
    }
}
