/*
 * Runs under Robolectric so that string resources and the database work, and checks three paths. A
 * reserved seat builds its car and seat text from grouped seat positions. The reservation
 * information screen turns a Gson-parsed reserved leg into car and seat values. Subtotal.create
 * builds new or changed reservation subtotals from price lists. The expected strings are English
 * resource texts, with yen amounts grouped by thousands.
 */
package jp.co.jalrelin.exreserve.model.reservation

import android.content.Context
import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.SeatPosition
import jp.co.jalrelin.exreserve.model.SeatPositionList
import jp.co.jalrelin.exreserve.model.Subtotal
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.formatSubtotal
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.SeatColumnPosition
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.reserve.BaseReserveInformationScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SeatAndSubtotalTest {
    /**
     * The seat and subtotal formatters read their strings through this context.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun position(row: Int, column: SeatColumnPosition, narrow: Boolean = false) = SeatPosition(row, column, narrow)

    @Test
    fun seatNumbersJoinPositionsPerRowInRowOrder() {
        // The groups are listed with row 5 first and row 3 second, yet the output lists row 3
        // first, so rows are ordered by number and not by list order.
        val seats = SeatPositionList(listOf(listOf(position(5, SeatColumnPosition.fromCode("E"), true)),
            listOf(position(3, SeatColumnPosition.fromCode("A")), position(3, SeatColumnPosition.fromCode("B")))))
        val seat = Seat.ReservedSeat(3, seats, LocalizeMessage.empty(), SeatType.NORMAL, EquipmentAdditionalInfo.WHEEL_CHAIR_SEAT)
        // Positions in one row are joined with a slash after the row number, and rows are joined
        // with commas: row 3 gives 'Row 3 A/B' and row 5 gives 'Row 5 E'.
        assertEquals("Car 3, Row 3 A/B, Row 5 E", seat.getCarAndSeat(context))
        // Only the row 5 group appears here, the one whose position was built with the third
        // argument true.
        assertEquals("Car 3, Row 5 E", seat.getCarAndSubSeat(context))
        // The display name is the seat type text followed by the equipment text from the
        // wheelchair seat resource.
        assertEquals("Ordinary car " + context.getString(jp.co.jalrelin.exreserve.or.R.string.wheelchair_accessible_seats),
            seat.getDisplayName(context))
        // A non-reserved seat has no car or seat text, so it returns null.
        assertNull(Seat.NonReservedSeat.getCarAndSeat(context))
    }

    /**
     * Subclassed only to reach parseReservedTrainDetail from the test; the base class needs a
     * parsed page and a repository.
     */
    private class InformationScreen(page: ParsedPage) : BaseReserveInformationScreen(page, LocalizeMessageRepository()) {
        fun details(info: TotalInformation.ReservedInfoList) = parseReservedTrainDetail(LocalizeMessageRepository(), info, false)
    }

    @Test
    fun reservedLegReadsTheCarAndTheSeatsRow() {
        // Sets up the database before the screen and its LocalizeMessageRepository are created.
        Database.init(context)
        // A seat number packs two digits, two more digits and a column letter: from '0312A', 03
        // becomes the seat's car 3 and 12 ends up in each position's carNumber.
        val info = Gson().fromJson("""{"trainNum":1,"go1stTrainCode":"001","go1stDepStCode":"010","go1stArvStCode":"460",
            "go1stDepTime":"0600","go1stArvTime":"0830","go1stTrainNum":"5","go1stSeatNumCount":2,
            "go1stSeatNumList":[{"goSeatNum":"0312A"},{"goSeatNum":"0312B"}],"go1stEquipmentClassCode":"2"}""",
            TotalInformation.ReservedInfoList::class.java)
        val page = ParsedPage(PageType.NORMAL, NewReserveApiResponse().apply { pageId = "RSWP200A109" })
        // single() fails unless the one-train input yields exactly one detail.
        val detail = InformationScreen(page).details(info).single()
        val seat = detail.seat as Seat.ReservedSeat
        assertEquals(3, seat.car)
        assertEquals(listOf(12, 12), detail.seats.positionGroups().flatten().map { it.carNumber })
    }

    /**
     * The third and fourth arguments, 2 and 1, match the adult and child counts in the formatted
     * texts, and the last three are the adult fare, the child fare and the total.
     */
    private fun newPrice(adult: Int?, child: Int?, way: Int?) =
        TotalInformation.PriceNewList.PriceList(1, "20261216", 2, 1, null, null, null, null, adult, child, way)

    @Test
    fun changedSubtotalTakesOldFaresAndTheOldCancelFee() {
        // Old fares are 14000 for an adult and 7000 for a child, with a total of 14000 for one
        // adult; the last value, 220, becomes the refund price.
        val old = TotalInformation.PriceOldList.PriceList(1, "20261216", 1, 0, null, null, null, null, 14000, 7000, 14000, 220)
        // With true and an old list, create returns a ChangedReserve that holds the old and new
        // figures side by side.
        val changed = Subtotal.create(true, newPrice(15000, 7500, 37500), old) as Subtotal.ChangedReserve
        assertEquals(14000, changed.oldAdultSubtotal.unitPrice().amount())
        assertEquals(220, changed.refundPrice.amount())
        // The new total 37500 equals 15000 × 2 adults plus 7500 × 1 child.
        assertEquals(37500, changed.newerTotalPrice.amount())
        assertEquals("Adult ¥15,000 × 2", changed.newerAdultSubtotal.formatSubtotal(context))
        // A missing new adult fare makes create return null instead of a subtotal.
        assertNull(Subtotal.create(true, newPrice(null, 7500, 37500), old))
        // With false and no old list, create builds a plain Reserve from the new list alone.
        val reserve = Subtotal.create(false, newPrice(15000, 7500, 37500), null) as Subtotal.Reserve
        assertEquals("Child ¥7,500 × 1", reserve.childSubtotal.formatSubtotal(context))
    }
}
