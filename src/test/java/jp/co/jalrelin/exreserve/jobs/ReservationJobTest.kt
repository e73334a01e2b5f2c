/*
 * Runs the reservation screens end to end for member 3456789012 and checks their effect on the
 * reservation server. It opens a reservation's detail, changes it to another train or to the same
 * train under a discount, and refunds it in whole, in part, or as one way of a round trip. Each
 * test books on the server first. detail then logs in, waits for the dashboard to count the
 * expected reservations, opens the list and taps its first entry. shown reads the fragment now in
 * the container, and each await waits for the next one, so screens are checked in the order the
 * app moves through them. Freed seats are counted with vacantSeats for a day, a train and
 * equipment 2.
 */
package jp.co.jalrelin.exreserve.jobs

import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity
import jp.co.jalrelin.exreserve.fragment.ProductSelectOptionFragment
import jp.co.jalrelin.exreserve.fragment.dialog.RefundAllOrPartSelectDialogFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundFeeConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RefundPartSeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReservationDiscountGuidanceFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.fragment.reserve.RoundTripConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainListFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Jobs: the member's reservations from the dashboard, one opened, changed to another train and
 * refunded in whole or in part, against the stand-in servers (member 3456789012, whose reservations
 * are booked on the stand-in before login).
 */
class ReservationJobTest : JobTest() {
    /**
     * The date seven days ahead in BASIC_ISO_DATE form, yyyyMMdd; the detail shows the same day as
     * yyyy/MM/dd.
     */
    private val day = LocalDate.now().plusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE)

    @Test
    fun theListOpensTheReservationsDetail() {
        val booked = servers.reservation().book("3456789012", day, 9, "010", "170", 2, 0)
        val shown = texts(detail())
        // The reservation's number, day and train, and the ways on from it
        assertTrue(shown.toString(), shown.containsAll(listOf("Reservation no. ${booked.number}",
            LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), "Change", "Refund")))
        // with its two seats side by side: the car once, the row and the seats
        assertTrue(shown.toString(), shown.contains("8:00 Tokyo → 10:26 Shin-Osaka Nozomi 9 Car 5, Row 1 A/B"))
    }

    @Test
    fun aReservationIsChangedToAnotherTrain() {
        val booked = servers.reservation().book("3456789012", day, 9, "010", "170", 1, 0)
        val reserve = detail()
        click(reserve, "Change")
        val search = await { shown(reserve) as? TrainSearchFragment }
        // The search form lives in a view pager; the page at position 0 is found by the tag a
        // FragmentPagerAdapter gives its fragments, android:switcher:<pager id>:<position>.
        val page = search.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:0")!!.requireView()
        pick(page, R.id.hour_spinner, "10")
        pick(page, R.id.minute_spinner, "00")
        click(reserve, "Search")
        await { shown(reserve) as? TrainListFragment }
        // The 10:00 train matches the hour and minute picked on the search page.
        click(reserve, "10:00 Tokyo → 12:26 Shin-Osaka Nozomi 17")
        await { shown(reserve) as? ProductSelectFragment }
        // The ordinary-car fare of 14,770 is the same fare the refund tests count per seat.
        click(reserve, "Ordinary car ¥14,770")
        await { shown(reserve) as? ProductSelectOptionFragment }
        click(reserve, "Next")
        await { shown(reserve) as? ReserveConfirmFragment }
        // The confirm page needs the card's security code before Reserve goes through.
        reserve.findViewById<EditText>(R.id.reserve_confirm_security_code).setText("321")
        click(reserve, "Reserve")
        await { shown(reserve) as? ReserveCompleteFragment }
        assertTrue(texts(reserve).contains("10:00 Tokyo → 12:26 Shin-Osaka Nozomi 17"))
        // The same reservation now rides train 17; its seat on train 9 is free again
        assertEquals(17, servers.reservation().reservation(booked.number).train.number)
        // in the ordinary car picked
        assertEquals("2", servers.reservation().reservation(booked.number).equipmentCode)
        // Equipment 2 of train 9 has 40 free seats when nothing is held there. The other tests
        // show 38 with two seats booked and 39 after one of them is refunded, so 40 here means the
        // single seat was released.
        assertEquals(40, servers.reservation().vacantSeats(day, 9, "2"))
    }

    @Test
    fun aDiscountReservationKeepsItsDiscountThroughTheChange() {
        // Booked with the early-booking product (HA, a discount one)
        val booked = servers.reservation().book("3456789012", day, 9, "010", "170", 1, 0).apply { ticketCd = "HA" }
        val reserve = detail()
        click(reserve, "Change")
        // A booking under a discount product shows the special-discount guidance before the
        // product page.
        await { shown(reserve) as? ReservationDiscountGuidanceFragment }
        click(reserve, "Keep the special discount")
        await { shown(reserve) as? ProductSelectFragment }
        // Back from its product page is the special-discount page again
        reserve.onBackPressedDispatcher.onBackPressed()
        await { shown(reserve) as? ReservationDiscountGuidanceFragment }
        click(reserve, "Keep the special discount")
        await { shown(reserve) as? ProductSelectFragment }
        // The reservation's own train, the discount product's ordinary car
        click(reserve, "Ordinary car ¥12,810")
        await { shown(reserve) as? ProductSelectOptionFragment }
        click(reserve, "Next")
        await { shown(reserve) as? ReserveConfirmFragment }
        reserve.findViewById<EditText>(R.id.reserve_confirm_security_code).setText("321")
        click(reserve, "Reserve")
        await { shown(reserve) as? ReserveCompleteFragment }
        val changed = servers.reservation().reservation(booked.number)
        assertEquals(listOf(9, "HA", 12810), listOf(changed.train.number, changed.ticketCd, changed.adultFare))
    }

    @Test
    fun refundingTheWholeReservationFreesItsSeats() {
        val booked = servers.reservation().book("3456789012", day, 9, "010", "170", 2, 0)
        val reserve = detail()
        choose(reserve, "Refund the whole reservation")
        await { shown(reserve) as? RefundFeeConfirmFragment }
        click(reserve, "Next")
        await { shown(reserve) as? RefundConfirmFragment }
        // Two ordinary-car seats at 14,770 make 29,540 paid, and taking off the 640 fee leaves
        // 28,900.
        assertTrue(texts(reserve).containsAll(listOf("Paid: ¥29,540", "Cancellation fee: ¥640", "Refund: ¥28,900")))
        click(reserve, "Refund")
        await { shown(reserve) as? RefundCompleteFragment }
        assertEquals("refunded", servers.reservation().reservation(booked.number).status)
        // Both seats are released, so the car is back to 40 free seats.
        assertEquals(40, servers.reservation().vacantSeats(day, 9, "2"))
    }

    @Test
    fun refundingOneWayOfARoundTripConfirmsAndRefundsBothWays() {
        val ways = listOf(servers.reservation().book("3456789012", day, 9, "010", "170", 1, 0),
            servers.reservation().book("3456789012", day, 18, "170", "010", 1, 0))
        // The server ties the two bookings together, so refunding one way reaches the other as
        // well.
        servers.reservation().linkRoundTrip(ways[0], ways[1])
        // The list's first reservation is the return; its refund asks first whether to refund the round trip
        val reserve = detail(2)
        click(reserve, "Refund")
        await { shown(reserve) as? RoundTripConfirmFragment }
        click(reserve, "Next")
        val confirm = await { shown(reserve) as? RefundConfirmFragment }.requireView()
        assertTrue(texts(confirm).toString(), texts(confirm).containsAll(listOf(
            "Paid: ¥%,d".format(ways.sumOf { it.fare() }), "Cancellation fee: ¥640")))
        confirm.findViewById<View>(R.id.refund_confirm_button).press()
        await { shown(reserve) as? RefundCompleteFragment }
        assertEquals(listOf("refunded", "refunded"), ways.map { servers.reservation().reservation(it.number).status })
        // Train 18's car is back to 40 free seats, so the return way's seat was released too.
        assertEquals(40, servers.reservation().vacantSeats(day, 18, "2"))
    }

    @Test
    fun refundingSomePassengersKeepsTheOthersSeats() {
        val booked = servers.reservation().book("3456789012", day, 9, "010", "170", 2, 0)
        val reserve = partSeats()
        // Seat B is the one ticked for refund; seat A stays.
        click(reserve, "0501B")
        click(reserve, "Next")
        await { shown(reserve) as? RefundPartConfirmFragment }
        // One seat at 14,770 minus the 320 fee leaves 14,450, and 320 is half the fee of the whole
        // two-seat refund.
        assertTrue(texts(reserve).containsAll(listOf("Cancellation fee: ¥320", "Refund: ¥14,450")))
        // The part refund asks for the member's password, the same one used at login.
        reserve.findViewById<EditText>(R.id.refund_part_password).setText("express789")
        click(reserve, "Refund")
        await { shown(reserve) as? RefundPartCompleteFragment }
        // One ticket stays booked, on its own seat; the other seat is free again
        assertEquals(listOf("0501A"), servers.reservation().reservation(booked.number).seats)
        // 39 free seats: only the refunded seat went back to the car.
        assertEquals(39, servers.reservation().vacantSeats(day, 9, "2"))
    }

    @Test
    fun aPartRefundWithNoPassengerChosenStaysOnTheChoice() {
        servers.reservation().book("3456789012", day, 9, "010", "170", 2, 0)
        val reserve = partSeats()
        click(reserve, "Next")
        // Runs pending main-looper work so the toast is posted before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(reserve.getString(R.string.refund_part_select_invalid), ShadowToast.getTextOfLatestToast())
        assertTrue(shown(reserve) is RefundPartSeatSelectFragment)
        // 38 free seats: both seats of the two-seat booking are still held.
        assertEquals(38, servers.reservation().vacantSeats(day, 9, "2"))
    }

    /** Refunds from the detail: the app asks for the whole reservation or some passengers. */
    private fun choose(reserve: ReserveActivity, item: String) {
        click(reserve, "Refund")
        ShadowLooper.idleMainLooper()
        val dialog = reserve.supportFragmentManager.fragments.filterIsInstance<RefundAllOrPartSelectDialogFragment>().single()
        val list = (dialog.dialog as AlertDialog).listView
        val index = (0 until list.count).first { list.getItemAtPosition(it) == item }
        list.performItemClick(list.getChildAt(index), index, index.toLong())
    }

    /** The detail's part refund, past its fee, to the choice of the passengers' seats. */
    private fun partSeats(): ReserveActivity {
        val reserve = detail()
        choose(reserve, "Refund some passengers")
        await { shown(reserve) as? RefundFeeConfirmFragment }
        click(reserve, "Next")
        await { shown(reserve) as? RefundPartSeatSelectFragment }
        return reserve
    }

    private fun shown(activity: ReserveActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** Logs in as the member, opens the list of [count] reservations from the dashboard and its first reservation. */
    private fun detail(count: Int = 1): ReserveActivity {
        val home = login("3456789012", "express789")
        // The dashboard's count must match first, so the list is opened only once all the booked
        // reservations have arrived.
        await { texts(home).takeIf { "My reservations ($count)" in it } }
        home.findViewById<View>(R.id.dashboard_reserve_list_button).press()
        val info = open(home, ReserveInfoActivity::class.java)
        val list = info.findViewById<ListView>(R.id.reserve_list)
        // Tapping position 0 opens the list's first reservation.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val reserve = open(info, ReserveActivity::class.java)
        await { shown(reserve) as? ReserveDetailFragment }
        return reserve
    }
}
