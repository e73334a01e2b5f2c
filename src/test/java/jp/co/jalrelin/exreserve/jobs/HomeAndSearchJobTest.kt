package jp.co.jalrelin.exreserve.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.SearchActivity
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.or.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandInServers
import java.nio.file.Paths

/**
 * Jobs: the home dashboard after login, and the train search by time reaching the train list,
 * against the stand-in servers (member 1234567890, data under stubs/standin/data).
 */
@RunWith(RobolectricTestRunner::class)
class HomeAndSearchJobTest {
    private lateinit var servers: StandInServers

    @Before
    fun startServers() {
        servers = StandInServers.start(Paths.get("stubs/standin/data"))
        System.setProperty(ServerSetting.PROPERTY, servers.baseUrl())
    }

    @After
    fun stopServers() {
        servers.stop()
        System.clearProperty(ServerSetting.PROPERTY)
    }

    @Test
    fun loginShowsTheMenuOnTheDashboard() {
        val shown = texts(login().window.decorView)
        // The menu's notice, the member's reservations (none) and push history (one)
        assertTrue(shown.toString(), shown.containsAll(
            listOf("Timetable revision on 14 March", "My reservations (0)", "Notification history (1)")))
    }

    @Test
    fun timeSearchFromTheDashboardShowsTheTimetablesTrains() {
        val search = openSearch(login())
        val page = timePage(search)
        pick(page, R.id.departure_station_spinner, "Tokyo")
        pick(page, R.id.arrival_station_spinner, "Shin-Osaka")
        page.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        pick(page, R.id.hour_spinner, "06")
        pick(page, R.id.minute_spinner, "00")
        search.findViewById<View>(R.id.search_button).performClick()
        val list = await { started(search, ReserveActivity::class.java) }
        val reserve = Robolectric.buildActivity(ReserveActivity::class.java, list).setup().get()
        ShadowLooper.idleMainLooper()
        // The first four trains of the timetable from 06:00 (timetable.csv), then a way to later ones
        assertTrue(texts(reserve.window.decorView).containsAll(listOf(
            "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1", "6:33 Tokyo → 10:10 Shin-Osaka Kodama 631",
            "7:03 Tokyo → 9:46 Shin-Osaka Hikari 501", "8:00 Tokyo → 10:26 Shin-Osaka Nozomi 9", "Later trains")))
    }

    /** Logs in on the login page as a user would (the terms taken as already accepted). */
    private fun login(): Activity {
        val app = RuntimeEnvironment.getApplication()
        Terms.saveForeignTermsAgreement(app)
        Terms.save(app)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val login = Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
        ShadowLooper.idleMainLooper()
        login.findViewById<EditText>(R.id.login_id_input).setText("1234567890")
        login.findViewById<EditText>(R.id.password_input).setText("express123")
        login.findViewById<View>(R.id.login_button).performClick()
        val home = await { started(login, DashBoardActivity::class.java) }
        return Robolectric.buildActivity(DashBoardActivity::class.java, home).setup().get()
    }

    private fun openSearch(home: Activity): Activity {
        home.findViewById<View>(R.id.dashboard_train_search_button).performClick()
        val intent = await { started(home, SearchActivity::class.java) }
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
            .also { ShadowLooper.idleMainLooper() }
    }

    /** The time page as the search button finds it (the pager's page 0). */
    private fun timePage(search: Activity): View = (search as SearchActivity).supportFragmentManager.fragments
        .firstNotNullOf { it.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:0") }
        .requireView()

    private fun pick(page: View, id: Int, text: String) {
        val spinner = page.findViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == text })
    }

    private fun started(from: Activity, type: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    private fun <T> await(get: () -> T?): T {
        repeat(250) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
