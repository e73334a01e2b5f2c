/*
 * These tests cover home and information flows run through the app's own activities: saved
 * searches, purchase history, the dashboard's remaining buttons, the travel question at login, the
 * busy counter, a route-search link, delay help and a delay notice. Each test seeds server state
 * through servers.reservation() before logging in. It then checks the screens' texts and the
 * member's server record. Saved searches live in DatabaseManager, outside any one activity, so the
 * @After hook clears them between tests. The helper submitLogin stores both terms agreements and
 * presses login, but it hands back the login page so the caller can open whichever activity
 * follows. The helper page finds the pager's visible search page.
 */
package jp.co.jalrelin.exreserve.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import jp.co.jalrelin.exreserve.activity.BusyCounterActivity
import jp.co.jalrelin.exreserve.activity.CustomSearchActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.DelayHelpActivity
import jp.co.jalrelin.exreserve.activity.DetailActivity
import jp.co.jalrelin.exreserve.activity.HistoryActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity
import jp.co.jalrelin.exreserve.activity.RouteSearchActivity
import jp.co.jalrelin.exreserve.activity.SearchActivity
import jp.co.jalrelin.exreserve.activity.TrainDelayNoticeActivity
import jp.co.jalrelin.exreserve.activity.TravelRecommendationActivity
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.model.RouteSearchSiteParameter
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProgressDialog
import standin.ReservationData.Purchase

/**
 * Jobs of the home and information screens, through the app's own activities against the stand-in
 * servers (member 1234567890, data under stubs/standin/data).
 */
class HomeInfoJobTest : JobTest() {
    /**
     * Saved searches persist in the database across tests, so replacing them with an empty list
     * keeps each test starting with none.
     */
    @After
    fun forgetSavedSearches() = DatabaseManager.updateCustomSearches(emptyList())

    @Test
    fun aSavedSearchIsListedOnTheSearchPageAndSearchesLikeTheTimePage() {
        val home = login()
        // first is the train list of the original time search, kept to compare with the list the
        // saved search produces.
        val first = saveSearch(home, "To Osaka")
        assertEquals(listOf("To Osaka"), DatabaseManager.getCustomSearches().map { it.name })
        // A new search shows it as a tab; the tab's icon lists the saved searches, and a pick opens its page
        val search = openSearch(home)
        assertTrue(texts(search).toString(), "To Osaka" in texts(search))
        // Only a tab icon that is shown is pressed, because the pager may hold hidden pages with
        // the same id.
        views(search.window.decorView).first { it.id == R.id.tab_icon && it.isShown }.press()
        val list = open(search, CustomSearchActivity::class.java)
        val listView = list.findViewById<ListView>(R.id.custom_search_list)
        assertEquals("To Osaka", listView.getItemAtPosition(0))
        listView.performItemClick(null, 0, 0)
        // The list's result is handed back to the search activity by hand here, using the list's
        // own result code and data.
        shadowOf(search).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Idling lets the search activity handle the result and switch to the saved search's page.
        ShadowLooper.idleMainLooper()
        val saved = page(search)
        assertEquals(listOf("Tokyo", "Shin-Osaka", "06", "00"), listOf(R.id.departure_station_spinner,
            R.id.arrival_station_spinner, R.id.hour_spinner, R.id.minute_spinner).map { saved.findViewById<Spinner>(it).selectedItem })
        // The saved page, submitted for the same day through submit, must list the same trains as
        // the original search.
        assertEquals(trains(first), trains(submit(search, saved)))
    }

    @Test
    fun aSearchSavedWithoutANameIsKeptUnderItsStations() {
        saveSearch(login(), "")
        // An empty name is not stored as empty: the entry is named after the search's stations, as
        // asserted here.
        assertEquals(listOf("010-170"), DatabaseManager.getCustomSearches().map { it.name })
    }

    @Test
    fun purchaseHistoryFromTheAccountMenuListsThePurchases() {
        // The purchase's timestamp string appears on screen as a date and its amount as yen with a
        // thousands separator, as the assertion below expects.
        servers.reservation().member("1234567890").purchases.add(Purchase("20000001", "202601021030", "Tokyo → Shin-Osaka", 14720))
        val account = account(login())
        click(account, account.getString(R.string.account_history))
        val history = open(account, HistoryActivity::class.java)
        assertTrue(texts(history).toString(), "2026/01/02 Tokyo → Shin-Osaka ¥14,720" in texts(history))
    }

    @Test
    fun theDashboardsOtherButtonsOpenTheirScreens() {
        // customSearch turns on the dashboard's saved-search button, which the list below presses.
        servers.reservation().member("1234567890").customSearch = true
        val home = login()
        // The test waits for the menu to load, because the buttons and the information list come
        // from it.
        await { texts(home).takeIf { "Notification history (1)" in it } }
        // The element at index 1 of views() for the information list is the entry pressed where
        // the table below uses id 0.
        val item = views(home.findViewById(R.id.dashboard_information_list_layout))[1]
        // Each pair links a button to the activity it must open; id 0 stands for item. The map
        // presses each in turn and keeps the opened screen's texts in order, so screens[i] matches
        // pair i.
        val screens = listOf(R.id.dashboard_top_information_text to DetailActivity::class.java,
            R.id.dashboard_information_list_button to DetailActivity::class.java, 0 to DetailActivity::class.java,
            R.id.dashboard_reserve_list_button to ReserveInfoActivity::class.java,
            R.id.dashboard_custom_search_button to CustomSearchActivity::class.java).map { (id, type) ->
            (if (id == 0) item else home.findViewById(id)).press()
            texts(open(home, type))
        }
        assertTrue(screens[0].toString(), "New timetables apply from 14 March." in screens[0])
        assertTrue(screens[1].toString(), "Timetable revision on 14 March" in screens[1])
        // Pressing an information entry opens the same detail as the top information text.
        assertEquals(screens[0], screens[2])
        assertTrue(screens[3].toString(), "No reservations." in screens[3])
        assertTrue(screens[4].toString(), "No saved searches." in screens[4])
        // The two links leave for the login screen, which opens the site's page in a custom tab
        val links = listOf(R.id.dashboard_external_site_link_button, R.id.dashboard_announcement_link_button).map {
            home.findViewById<View>(it).press()
            val toLogin = await { started(home, LoginActivity::class.java) }
            // A fresh LoginActivity is built from the launcher intent, and whatever it started
            // during setup is cleared. This makes the next started activity the custom tab that
            // the dashboard's intent asks for once it arrives through newIntent.
            val login = Robolectric.buildActivity(LoginActivity::class.java, launcher()).setup()
            shadowOf(login.get()).clearNextStartedActivities()
            login.newIntent(toLogin)
            // The data string of the started intent is the site address the link leads to.
            await { shadowOf(login.get()).nextStartedActivity }.dataString
        }
        assertEquals(listOf("https://partner.example/", "https://info.example/"), links)
    }

    @Test
    fun travelRecommendationAskedAtLoginIsSavedAndLeadsHome() {
        // This flags the member so that the login leads to the travel question instead of home.
        servers.reservation().askRecommendation("1234567890")
        val ask = open(submitLogin(), TravelRecommendationActivity::class.java)
        val station = ask.findViewById<Spinner>(R.id.travel_recommendation_station_spinner)
        assertEquals("Tokyo", station.selectedItem)
        // Selects the index whose item is "Nagoya"; first throws if the list has no such entry.
        station.setSelection((0 until station.count).first { station.getItemAtPosition(it) == "Nagoya" })
        ask.findViewById<CheckBox>(R.id.travel_recommendation_check).isChecked = false
        ask.findViewById<View>(R.id.travel_recommendation_next_button).press()
        await { started(ask, DashBoardActivity::class.java) }
        val member = servers.reservation().member("1234567890")
        // The member record must now hold the values asserted for the picked station and for the
        // unchecked box.
        assertEquals("130", member.nearestStation)
        assertEquals("0", member.recommendCheck)
    }

    @Test
    fun aBusyServerShowsTheCounterWhichWaitsOrGoesBackToLogin() {
        servers.reservation().setBusy(600)
        val counter = open(submitLogin(), BusyCounterActivity::class.java)
        val wait = counter.findViewById<TextView>(R.id.busy_counter_waiting_time_text).text.toString()
        // The wait is parsed from after the fixed prefix; the range accepts a value a little below
        // the 600 set, since it may count down before it is read.
        assertTrue(wait, wait.substringAfter("The service is busy. Estimated wait: ").toInt() in 590..600)
        // Still busy: waiting on stays on the counter; the login button asks, and OK goes back to login
        counter.findViewById<View>(R.id.busy_counter_with_login_button).press()
        // takeUnless keeps returning null while the progress dialog shows, so this waits until the
        // retry request has finished.
        await { ShadowProgressDialog.getLatestDialog()?.takeUnless { it.isShowing } }
        assertTrue(texts(counter).toString(), texts(counter).any { it.startsWith("The service is busy. Estimated wait: ") })
        counter.findViewById<View>(R.id.busy_counter_login_button).press()
        ShadowLooper.idleMainLooper()
        // single() fails unless exactly one confirmation dialog is open.
        val confirm = counter.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().single()
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).press()
        await { started(counter, LoginActivity::class.java) }
        assertTrue(counter.isFinishing)
    }

    @Test
    fun onceTheBusyPeriodEndsContinuingTakesTheQueuedLoginHome() {
        servers.reservation().setBusy(600)
        val counter = open(submitLogin(), BusyCounterActivity::class.java)
        // The busy state ends before the continue button is pressed, so the queued login proceeds
        // to the dashboard.
        servers.reservation().setBusy(0)
        counter.findViewById<View>(R.id.busy_counter_with_login_button).press()
        val home = open(counter, DashBoardActivity::class.java)
        await { texts(home).takeIf { "Notification history (1)" in it } }
    }

    @Test
    fun continuingWithoutLoggingInStaysOnTheCounterWhileBusyThenGoesHome() {
        servers.reservation().setBusy(600)
        val counter = open(submitLogin(), BusyCounterActivity::class.java)
        val without = counter.findViewById<View>(R.id.busy_counter_without_login_button)
        without.press()
        await { ShadowProgressDialog.getLatestDialog()?.takeUnless { it.isShowing } }
        // While the server is still busy, continuing without login starts nothing and the counter
        // stays.
        assertNull(shadowOf(counter).nextStartedActivity)
        assertTrue(texts(counter).toString(), texts(counter).any { it.startsWith("The service is busy. Estimated wait: ") })
        servers.reservation().setBusy(0)
        without.press()
        val home = open(counter, DashBoardActivity::class.java)
        await { texts(home).takeIf { "Notification history (1)" in it } }
    }

    @Test
    fun theRouteSearchLinkOpensLoginWithTheRoute() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://service1.railway.example/RSV_P/ex_index.htm?ex200=S1&ex210=d&ex050=010&ex040=170&ex080=10&ex090=00"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        // The manifest must route this browsable link to RouteSearchActivity.
        assertEquals(RouteSearchActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val route = Robolectric.buildActivity(RouteSearchActivity::class.java, link).setup().get()
        // started returns the Intent the route activity launched; it carries the route parameter
        // on to the login page.
        val login = started(route, LoginActivity::class.java)!!
        // Before the first login the route goes along to the login page
        assertEquals("S1", (login.getSerializableExtra("BUNDLE_ROUTE_SEARCH_PARAMETER") as RouteSearchSiteParameter).sessionId)
        assertTrue(route.isFinishing)
        // A member whose menu takes routes: the login opens the search with the route's stations and time
        servers.reservation().member("1234567890").routeSearch = true
        // Logging in from that Intent brings the route along, and the dashboard then opens the
        // search page preset from it.
        val search = open(open(submitLogin(login), DashBoardActivity::class.java), SearchActivity::class.java)
        assertEquals(listOf("Tokyo", "Shin-Osaka", "10", "00"), listOf(R.id.departure_station_spinner,
            R.id.arrival_station_spinner, R.id.hour_spinner, R.id.minute_spinner).map { page(search).findViewById<Spinner>(it).selectedItem })
    }

    @Test
    fun theTrainListsDelayHelpShowsTheSuspensionPage() {
        // The suspension address set here is the text the delay help page must show.
        servers.reservation().setSuspension("https://info.example/suspension")
        val reserve = timeSearch(login())
        reserve.findViewById<View>(R.id.train_list_delay_help).press()
        val help = open(reserve, DelayHelpActivity::class.java)
        assertTrue(texts(help).toString(), "https://info.example/suspension" in texts(help))
    }

    @Test
    fun aTrainDelayNoticeShowsTheNotificationAndLeadsToLogin() {
        // createIntent builds the notice's intent from a title and a message, both checked on
        // screen below.
        val notice = Robolectric.buildActivity(TrainDelayNoticeActivity::class.java, TrainDelayNoticeActivity.createIntent(
            RuntimeEnvironment.getApplication(), "Delay", "Nozomi 1 is 20 minutes late.")).setup().get()
        assertTrue(texts(notice).toString(), texts(notice).containsAll(listOf("Delay", "Nozomi 1 is 20 minutes late.")))
        notice.findViewById<View>(R.id.train_delay_notice_login_button).press()
        await { started(notice, LoginActivity::class.java) }
        assertTrue(notice.isFinishing)
    }

    /** Searches Tokyo → Shin-Osaka from 06:00 tomorrow on the time page and saves the search as [name]. */
    private fun saveSearch(home: DashBoardActivity, name: String): ReserveActivity {
        val reserve = timeSearch(home)
        // The toolbar button opens the save form, and idling lets it appear before the name is
        // typed.
        reserve.findViewById<View>(R.id.toolbar_save_search_conditions).press()
        ShadowLooper.idleMainLooper()
        reserve.findViewById<EditText>(R.id.custom_search_save_name).setText(name)
        reserve.findViewById<View>(R.id.custom_search_save_button).press()
        return reserve
    }

    private fun openSearch(home: DashBoardActivity): SearchActivity {
        home.findViewById<View>(R.id.dashboard_train_search_button).press()
        return open(home, SearchActivity::class.java)
    }

    /** The search page the pager shows. */
    private fun page(search: SearchActivity): View {
        // The pager's current index picks the page; FragmentPagerAdapter tags each page
        // "android:switcher:<pager id>:<position>". The pager sits inside a fragment, so each top
        // fragment's child manager is searched. firstNotNullOf and requireView throw if no page or
        // no view is found.
        val shown = search.findViewById<ViewPager>(R.id.view_pager).currentItem
        return search.supportFragmentManager.fragments
            .firstNotNullOf { it.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$shown") }
            .requireView()
    }

    /** Searches from [page] for tomorrow. */
    private fun submit(search: SearchActivity, page: View): ReserveActivity {
        // Index 1 of the date spinner is tomorrow, matching the day saveSearch searched.
        page.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        search.findViewById<View>(R.id.search_button).press()
        return open(search, ReserveActivity::class.java)
    }

    /**
     * Only the results list's texts are compared, so toolbar and header texts do not affect the
     * equality.
     */
    private fun trains(reserve: ReserveActivity) = texts(reserve.findViewById<View>(R.id.train_list_results))

    /** Logs in as [login] does (from [intent]) but hands back the login page, for logins that lead elsewhere than home. */
    private fun submitLogin(intent: Intent? = launcher()): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Both terms agreements are saved first so the login is not diverted to a terms screen.
        Terms.saveForeignTermsAgreement(app)
        Terms.save(app)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Idling lets the login page finish its startup work before the fields are filled.
        ShadowLooper.idleMainLooper()
        login.findViewById<EditText>(R.id.login_id_input).setText("1234567890")
        login.findViewById<EditText>(R.id.password_input).setText("express123")
        login.findViewById<View>(R.id.login_button).press()
        return login
    }

    /**
     * The package's launch intent, as a normal app start would use; getLaunchIntentForPackage
     * gives null if the package has no launcher activity.
     */
    private fun launcher() = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName) }

}
