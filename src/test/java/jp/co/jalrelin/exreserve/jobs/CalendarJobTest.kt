/*
 * Books a train one way, presses the complete page's calendar button and answers the account
 * chooser, then checks what reached the device calendar. CalendarProvider is registered under the
 * calendar authority before each test. Its query offers one calendar, id 7, only for one known
 * account, and it keeps every inserted event. bookedAndChoose walks the product, option and
 * confirm pages and feeds back the chooser's result. The tests then read the provider's events,
 * the snackbar text or the latest dialog.
 */
package jp.co.jalrelin.exreserve.jobs

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.fragment.ProductSelectOptionFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.time.ZoneId

/**
 * Jobs: adding a booked train to the calendar of the Google account chosen on the complete page; an account
 * without a calendar. Member 1234567890 (card security code 123).
 */
class CalendarJobTest : JobTest() {
    /**
     * Set before each test by calendarProvider; the tests read its recorded events.
     */
    private lateinit var calendar: CalendarProvider

    @Before
    fun calendarProvider() {
        // setupContentProvider registers this provider for CalendarContract.AUTHORITY, so the
        // app's calendar queries and inserts reach it rather than a device calendar. Both calendar
        // permissions are granted before any flow asks for them.
        calendar = Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
    }

    @Test
    fun theBookedTrainIsAddedToTheChosenAccountsCalendar() {
        val reserve = bookedAndChoose("taro@gmail.com")
        val event = calendar.events.single()
        val day = LocalDate.now().plusDays(1)
        // at turns tomorrow's hour and minute into epoch milliseconds in the system zone, the form
        // DTSTART and DTEND take. at(6, 0) and at(8, 26) are the train's departure and arrival.
        fun at(hour: Int, minute: Int) = day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // 7L is the id the provider's query returns for the one account it knows, so the event
        // must be filed in that calendar.
        assertEquals(listOf<Any>(7L, "Nozomi 1 Tokyo → Shin-Osaka", at(6, 0), at(8, 26)), listOf(
            event.getAsLong(CalendarContract.Events.CALENDAR_ID), event.getAsString(CalendarContract.Events.TITLE),
            event.getAsLong(CalendarContract.Events.DTSTART), event.getAsLong(CalendarContract.Events.DTEND)))
        await { texts(reserve).takeIf { "Added to the calendar." in it } } // the snackbar
    }

    @Test
    fun anAccountWithoutACalendarShowsTheFailureAndAddsNothing() {
        bookedAndChoose("hanako@gmail.com")
        // The query for this account gets an empty cursor, so no calendar matches. The failure
        // appears in the latest dialog, and nothing reaches insert.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("The schedule could not be added to the calendar."))
        assertTrue(calendar.events.isEmpty())
    }

    /** Books the first train one way, taps the complete page's calendar button and picks Google account [name]. */
    private fun bookedAndChoose(name: String): ReserveActivity {
        val reserve = timeSearch(login())
        click(reserve, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        views(shown<ProductSelectFragment>(reserve).requireView()).first { it is android.widget.Button && it.isEnabled }.press()
        ShadowLooper.idleMainLooper()
        shown<ProductSelectOptionFragment>(reserve).requireView().findViewById<View>(R.id.product_option_next_button).press()
        val confirm = shown<ReserveConfirmFragment>(reserve).requireView()
        confirm.findViewById<EditText>(R.id.reserve_confirm_security_code).setText("123")
        confirm.findViewById<View>(R.id.reserve_confirm_reserve_button).press()
        shown<ReserveCompleteFragment>(reserve)
        reserve.findViewById<View>(R.id.btn_add_schedule).press()
        // The button's started-for-result intent is answered as AccountManager's account chooser
        // answers: RESULT_OK with the account name and type extras.
        val chooser = shadowOf(reserve).nextStartedActivityForResult
        shadowOf(reserve).receiveResult(chooser.intent, Activity.RESULT_OK, Intent()
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"))
        // Idling lets the result handling and the calendar insert run before the tests read the
        // provider or the dialogs.
        ShadowLooper.idleMainLooper()
        return reserve
    }

    /**
     * Yields the last resumed fragment with a view if it is an F, and null otherwise.
     */
    private inline fun <reified F : Fragment> shown(reserve: ReserveActivity): F =
        await { reserve.supportFragmentManager.fragments.lastOrNull { it.isResumed && it.view != null } as? F }

    /** The device's calendars: one calendar (id 7, named for its account) of taro@gmail.com; records the events added. */
    class CalendarProvider : ContentProvider() {
        /**
         * Each insert stores a copy made with the ContentValues copy constructor, so later changes
         * by the caller do not alter what the tests read.
         */
        val events = mutableListOf<ContentValues>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // A row is added only when the selection args are exactly the known account name
                // twice and the type com.google. The row holds id 7 and the three args, in
                // projection order; any other account gets an empty cursor.
                if (args?.toList() == listOf("taro@gmail.com", "taro@gmail.com", "com.google")) addRow(arrayOf(7L, args[0], args[1], args[2]))
            }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            events += ContentValues(values)
            // The appended id is the event's 1-based position, so the first insert returns a uri
            // ending in 1.
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }

        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }
}
