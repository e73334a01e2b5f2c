package jp.co.jalrelin.exreserve.jobs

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
        val reserve = timeSearch(login())
        // The first four trains of the timetable from 06:00 (timetable.csv), then a way to later ones
        assertTrue(texts(reserve).containsAll(listOf(
            "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1", "6:33 Tokyo → 10:10 Shin-Osaka Kodama 631",
            "7:03 Tokyo → 9:46 Shin-Osaka Hikari 501", "8:00 Tokyo → 10:26 Shin-Osaka Nozomi 9", "Later trains")))
    }
}
