package jp.co.jalrelin.exreserve.jobs

import android.view.View
import android.widget.ListView
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Jobs: the member's reservations from the dashboard, one opened, changed to another train and
 * refunded in whole or in part, against the stand-in servers (member 3456789012, whose reservations
 * are booked on the stand-in before login).
 */
class ReservationJobTest : JobTest() {
    private val day = LocalDate.now().plusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE)

    @Test
    fun theListOpensTheReservationsDetail() {
        val booked = servers.reservation().book("3456789012", day, 9, "010", "170", 2, 0)
        val detail = detail()
        val shown = texts(detail); System.err.println("DBG2 " + shown)
        assertTrue(shown.toString(), shown.containsAll(listOf("Reservation no. ${booked.number}")))
    }

    /** Logs in as the member, opens the list from the dashboard and its first reservation. */
    private fun detail(): ReserveActivity {
        val home = login("3456789012", "express789")
        try { await { texts(home).takeIf { "My reservations (1)" in it } } } catch (e: AssertionError) { System.err.println("DBG " + texts(home)); throw e }
        home.findViewById<View>(R.id.dashboard_reserve_list_button).performClick()
        val info = open(home, ReserveInfoActivity::class.java)
        val list = info.findViewById<ListView>(R.id.reserve_list)
        list.performItemClick(list.getChildAt(0), 0, 0)
        val reserve = open(info, ReserveActivity::class.java)
        await { reserve.supportFragmentManager.findFragmentById(R.id.container) as? ReserveDetailFragment }
        return reserve
    }
}
