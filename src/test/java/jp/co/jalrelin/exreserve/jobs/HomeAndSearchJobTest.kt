package jp.co.jalrelin.exreserve.jobs

import android.view.View
import android.widget.Spinner
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.SearchActivity
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Jobs: the home dashboard after login, and the train search by time reaching the train list,
 * against the stand-in servers (member 1234567890, data under stubs/standin/data).
 */
class HomeAndSearchJobTest : JobTest() {
    @Test
    fun loginShowsTheMenuOnTheDashboard() {
        val shown = texts(login())
        // The menu's notice, the member's reservations (none) and push history (one)
        assertTrue(shown.toString(), shown.containsAll(
            listOf("Timetable revision on 14 March", "My reservations (0)", "Notification history (1)")))
    }

    @Test
    fun timeSearchFromTheDashboardShowsTheTimetablesTrains() {
        val home = login()
        home.findViewById<View>(R.id.dashboard_train_search_button).performClick()
        val search = open(home, SearchActivity::class.java)
        val page = timePage(search)
        pick(page, R.id.departure_station_spinner, "Tokyo")
        pick(page, R.id.arrival_station_spinner, "Shin-Osaka")
        page.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        pick(page, R.id.hour_spinner, "06")
        pick(page, R.id.minute_spinner, "00")
        search.findViewById<View>(R.id.search_button).performClick()
        val reserve = open(search, ReserveActivity::class.java)
        // The first four trains of the timetable from 06:00 (timetable.csv), then a way to later ones
        assertTrue(texts(reserve).containsAll(listOf(
            "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1", "6:33 Tokyo → 10:10 Shin-Osaka Kodama 631",
            "7:03 Tokyo → 9:46 Shin-Osaka Hikari 501", "8:00 Tokyo → 10:26 Shin-Osaka Nozomi 9", "Later trains")))
    }

    /** The time page as the search button finds it (the pager's page 0). */
    private fun timePage(search: SearchActivity): View = search.supportFragmentManager.fragments
        .firstNotNullOf { it.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:0") }
        .requireView()

    private fun pick(page: View, id: Int, text: String) {
        val spinner = page.findViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == text })
    }
}
