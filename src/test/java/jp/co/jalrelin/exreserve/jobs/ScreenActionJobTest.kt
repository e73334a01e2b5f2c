package jp.co.jalrelin.exreserve.jobs

import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.viewpager.widget.ViewPager
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.SearchActivity
import jp.co.jalrelin.exreserve.fragment.reserve.NonReservedSeatConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

/**
 * Jobs: the steps the screens build their own requests for (the non-reserved confirm page's two buttons).
 * Member 1234567890.
 */
class ScreenActionJobTest : JobTest() {
    private lateinit var activity: ReserveActivity

    @Test
    fun theNonReservedConfirmationHoldsNoSeat() {
        click(nonReservedProduct(), "Continue with a non-reserved seat")
        assertEquals(listOf("3", 0), held())
    }

    @Test
    fun theNonReservedConfirmationReservesASeatInstead() {
        click(nonReservedProduct(), "Reserve a seat instead")
        assertEquals(listOf("2", 1), held())
    }

    /** The equipment and seat count held once the confirmation page shows. */
    private fun held(): List<Any> {
        await { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } as? ReserveConfirmFragment }
        val hold = servers.reservation().sessions().mapNotNull { it.hold }.single()
        return listOf(hold.equipmentCode, hold.seats.size)
    }

    /** The first train's non-reserved product, which asks on its own page first. */
    private fun nonReservedProduct(): ReserveActivity {
        activity = timeSearch()
        click(activity, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        await { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } as? ProductSelectFragment }
        views(activity.window.decorView).first { it.isShown && (it as? Button)?.text?.startsWith("Non-reserved seat") == true }.performClick()
        await { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } as? NonReservedSeatConfirmFragment }
        return activity
    }

    /** Tokyo to Shin-Osaka tomorrow from 06:00 on the time search, opening the train list. */
    private fun timeSearch(): ReserveActivity {
        val home = login()
        home.findViewById<View>(R.id.dashboard_train_search_button).performClick()
        val search = open(home, SearchActivity::class.java)
        val host = search.supportFragmentManager.fragments.first { it is TrainSearchFragment }
        host.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        ShadowLooper.idleMainLooper()
        val page = host.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:0")!!.requireView()
        pick(page, R.id.departure_station_spinner, "Tokyo")
        pick(page, R.id.arrival_station_spinner, "Shin-Osaka")
        page.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        pick(page, R.id.hour_spinner, "06")
        pick(page, R.id.minute_spinner, "00")
        search.findViewById<View>(R.id.search_button).performClick()
        return open(search, ReserveActivity::class.java)
    }

    private fun pick(page: View, id: Int, text: String) {
        val spinner = page.findViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == text })
    }
}
