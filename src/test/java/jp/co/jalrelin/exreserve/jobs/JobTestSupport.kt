package jp.co.jalrelin.exreserve.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import jp.co.jalrelin.exreserve.activity.AccountActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.activity.PasswordReminderActivity
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.SearchActivity
import jp.co.jalrelin.exreserve.activity.SettingActivity
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.fragment.userinfo.UserInfoFragment
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.or.R
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.StandInServers
import java.nio.file.Paths
import java.util.Locale

/**
 * Base of the job tests: the stand-in servers (data under stubs/standin/data) with the app's server setting
 * pointed at them, and the steps a user takes through the app's own activities.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    protected lateinit var servers: StandInServers

    /** The activities this test created, in order. */
    protected val created = mutableListOf<ActivityController<*>>()

    @Before
    fun startServers() {
        servers = StandInServers.start(Paths.get("stubs/standin/data"))
        System.setProperty(ServerSetting.PROPERTY, servers.baseUrl())
    }

    /** The device's language when the test began (a test may switch it, as a user can in the system settings). */
    private val defaultLocale = Locale.getDefault()

    @After
    fun stopServers() {
        servers.stop()
        System.clearProperty(ServerSetting.PROPERTY)
        Locale.setDefault(defaultLocale)
    }

    /** The login page from the launcher, the terms taken as accepted. */
    protected fun loginScreen(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        Terms.saveForeignTermsAgreement(app)
        Terms.save(app)
        return Robolectric.buildActivity(LoginActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).also { created += it }.setup().get()
            .also { ShadowLooper.idleMainLooper() }
    }

    /** Logs in on the login page as a user would (the terms taken as accepted) and opens the dashboard. */
    protected fun login(id: String = "1234567890", password: String = "express123"): DashBoardActivity {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.login_id_input).setText(id)
        login.findViewById<EditText>(R.id.password_input).setText(password)
        login.findViewById<View>(R.id.login_button).press()
        return open(login, DashBoardActivity::class.java)
    }

    /** The account screen from the dashboard's account button, once the dashboard shows its menu. */
    protected fun account(home: DashBoardActivity): AccountActivity {
        await { texts(home).firstOrNull { it.startsWith("Notification history") } }
        home.findViewById<View>(R.id.dashboard_account_button).press()
        return open(home, AccountActivity::class.java)
    }

    /** Dashboard → Search → the time page: Tokyo to Shin-Osaka tomorrow from 06:00, opening the train list. */
    protected fun timeSearch(home: DashBoardActivity): ReserveActivity {
        home.findViewById<View>(R.id.dashboard_train_search_button).press()
        val search = open(home, SearchActivity::class.java)
        val page = pagerPage(search, 0)
        pick(page, R.id.departure_station_spinner, "Tokyo")
        pick(page, R.id.arrival_station_spinner, "Shin-Osaka")
        page.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        pick(page, R.id.hour_spinner, "06")
        pick(page, R.id.minute_spinner, "00")
        search.findViewById<View>(R.id.search_button).press()
        return open(search, ReserveActivity::class.java)
    }

    /** Page [index] of the search pager that [activity] shows (time, number, non-reserved, saved searches). */
    protected fun pagerPage(activity: FragmentActivity, index: Int): View {
        val host = activity.supportFragmentManager.fragments.first { it is TrainSearchFragment }
        host.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = index
        ShadowLooper.idleMainLooper()
        return host.childFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$index")!!.requireView()
    }

    /** Selects the item [text] of the spinner [id] on [page]. */
    protected fun pick(page: View, id: Int, text: String) {
        val spinner = page.findViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == text })
    }

    /** From the dashboard: account → settings → train-delay notices, which first asks the profile's one-time code. */
    protected fun trainDelayCodePage(home: DashBoardActivity): SettingActivity {
        val account = account(home)
        click(account, account.getString(R.string.account_setting))
        val setting = open(account, SettingActivity::class.java)
        setting.findViewById<View>(R.id.setting_train_delay_button).press()
        await { setting.supportFragmentManager.findFragmentById(R.id.container) as? UserInfoFragment }
        setting.findViewById<View>(R.id.user_info_edit_button).press()
        await { setting.supportFragmentManager.findFragmentById(R.id.container) as? OnetimePasswordFragment }
        return setting
    }

    /** The password reminder from the login page, up to its code page (the code mailed to the member). */
    protected fun passwordReminderCodePage(): PasswordReminderActivity {
        val login = loginScreen()
        login.findViewById<View>(R.id.password_reminder_button).press()
        val reminder = open(login, PasswordReminderActivity::class.java)
        reminder.findViewById<View>(R.id.next_button).press()
        ShadowLooper.idleMainLooper()
        fill(reminder, R.id.member_id_text to "1234567890", R.id.birth_year_text to "1980", R.id.birth_month_text to "1",
            R.id.birth_day_text to "1", R.id.phone_number_text to "09011112222")
        reminder.findViewById<View>(R.id.send_button).press()
        await { top(reminder) as? OnetimePasswordFragment }
        return reminder
    }

    /** The fragment in front in [activity]'s container. */
    protected fun top(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** Types each text into the field of its id. */
    protected fun fill(activity: FragmentActivity, vararg fields: Pair<Int, String?>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    /** Submits [code] on the one-time code page in front. */
    protected fun enterCode(activity: Activity, code: String) {
        activity.findViewById<EditText>(R.id.onetime_password_edit).setText(code)
        activity.findViewById<View>(R.id.onetime_password_submit_button).press()
    }

    /** Opens the error page [from] starts and presses its button, which closes it and opens nothing (the way back). */
    protected fun backFromTheErrorPage(from: Activity) {
        val error = open(from, ErrorActivity::class.java)
        error.findViewById<View>(R.id.error_button).press()
        assertTrue(error.isFinishing)
        assertNull(shadowOf(error).nextStartedActivity)
    }

    /** Waits until [from] starts an activity of [type], and creates it from that intent. */
    protected fun <A : Activity> open(from: Activity, type: Class<A>): A =
        Robolectric.buildActivity(type, await { started(from, type) }).also { created += it }.setup().get()
            .also { ShadowLooper.idleMainLooper() }

    protected fun started(from: Activity, type: Class<*>) =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    /** Idles the main looper until [get] gives non-null, for at most 10 s while the IO scheduler works. */
    protected fun <T> await(get: () -> T?): T {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Clicks the shown view whose text is [text]. */
    protected fun click(activity: Activity, text: String) =
        views(activity.window.decorView).first { it.isShown && it is TextView && it.text.toString() == text }.press()

    /** Clicks this view as a user can: only while it is shown and enabled. */
    protected fun View.press(): Boolean {
        assertTrue("not shown: $this", isShown)
        assertTrue("disabled: $this", isEnabled)
        return performClick()
    }

    protected fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    protected fun texts(view: View): List<String> = views(view)
        .filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    protected fun texts(activity: Activity) = texts(activity.window.decorView)
}
