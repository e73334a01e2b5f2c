/*
 * Builds each of the app's custom views in code under the app theme, drives its child widgets
 * through their layout ids and reads back the text, colours, counts and callbacks. The
 * history-period tests check two things: each spinner change reports a complete six-part period,
 * and the range limits span whole days. The other tests cover person counts and enabled colours,
 * quiet versus tapped switching, text and colour taken from layout attributes, and text chosen by
 * ticket type.
 */
package jp.co.jalrelin.exreserve.view

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Calendar
import jp.co.jalrelin.exreserve.fragment.dialog.DateSpinnerView
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketType
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomViewsTest {
    /**
     * Wrapping the Application in R.style.AppTheme makes theme attributes in the views' layouts
     * resolve against the app theme.
     */
    private val context: Context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * Resolves a colour resource to the ARGB int that TextView.currentTextColor returns, so
     * colours compare as plain ints.
     */
    private fun color(id: Int) = ContextCompat.getColor(context, id)

    @Test
    fun historyPeriodReportsTheChangedEndWithTheOtherSpinnersDate() {
        val view = HistoryPeriodView(context)
        var period: List<Int>? = null
        view.setOnSelectPeriodListener(object : HistoryPeriodView.OnSelectPeriodListener {
            override fun onPeriodSelected(yearFrom: Int, monthFrom: Int, dayFrom: Int, yearTo: Int, monthTo: Int, dayTo: Int) {
                period = listOf(yearFrom, monthFrom, dayFrom, yearTo, monthTo, dayTo)
            }
        })
        // Seeds both ends, so a later change to one spinner can be reported together with the
        // other spinner's stored date.
        view.setFromSpinnerDate(Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 10) }.time)
        view.setToSpinnerDate(Calendar.getInstance().apply { set(2026, Calendar.MARCH, 20) }.time)
        val picker = DatePicker(context)

        // The pickers' months are zero-based; the period's run 1..12.
        view.findViewById<DateSpinnerView>(R.id.date_from_spinner).onDateSet(picker, 2026, Calendar.FEBRUARY, 5)
        // Only the from spinner changed. Its zero-based FEBRUARY (1) arrives as month 2, and the
        // to end still reports March 20 as 3, 20.
        assertEquals(listOf(2026, 2, 5, 2026, 3, 20), period)
        // Now the to side changes while the from side keeps the 5 February picked just before, so
        // the period carries both latest picks.
        view.findViewById<DateSpinnerView>(R.id.date_to_spinner).onDateSet(picker, 2026, Calendar.APRIL, 30)
        assertEquals(listOf(2026, 2, 5, 2026, 4, 30), period)
    }

    @Test
    fun historyPeriodRangeKeepsTheWholeFirstAndLastDay() {
        val view = HistoryPeriodView(context)
        // Months here are 1-based, unlike the Calendar constants used for the expected values
        // below.
        view.setDateRange(2026, 1, 1, 2026, 12, 31)
        // clear() drops the current time of day and milliseconds, so the expected bound is exactly
        // midnight.
        val first = Calendar.getInstance().apply { clear(); set(2026, Calendar.JANUARY, 1) }.timeInMillis
        val afterLast = Calendar.getInstance().apply { clear(); set(2027, Calendar.JANUARY, 1) }.timeInMillis
        for (id in listOf(R.id.date_from_spinner, R.id.date_to_spinner)) {
            val spinner = view.findViewById<DateSpinnerView>(id)
            assertEquals(first, spinner.minDate)
            // The upper bound is one millisecond before midnight on 1 January 2027, so the whole
            // of 31 December stays selectable.
            assertEquals(afterLast - 1, spinner.maxDate)
        }
    }

    @Test
    fun personSpinnerCountsAndEnabledColours() {
        val view = PersonSpinnerView(context, null)
        // The adult count is set as the string "3" and read back as the int 3. The children count
        // reads back the 2 set afterwards by setChildrenCount.
        view.setCounts("3", "0")
        view.setChildrenCount(2)
        assertEquals(3, view.getAdultsCount())
        assertEquals(2, view.getChildrenCount())

        val count = view.findViewById<TextView>(R.id.person_adult_number)
        // Disabling greys the adult count text to pastel_gray, and enabling restores black.
        view.setEnable(false)
        assertEquals(color(R.color.pastel_gray), count.currentTextColor)
        view.setEnable(true)
        assertEquals(color(R.color.black), count.currentTextColor)
    }

    @Test
    fun switchableTextSetsQuietlyThenReportsTaps() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Delay notices").build()
        val view = SwitchableTextView(context, attrs)
        val seen = mutableListOf<Boolean>()
        view.setOnCheckedListener { seen += it }
        assertEquals("Delay notices", view.findViewById<TextView>(R.id.text_view).text.toString())

        // Setting the value this way must change the checked state without firing the listener, so
        // seen stays empty.
        view.setEventDisableCheckedValue(true)
        assertTrue(view.isChecked())
        assertEquals(emptyList<Boolean>(), seen)

        // A tap on the container toggles true to false and is reported once to the listener.
        view.findViewById<View>(R.id.container).performClick()
        assertFalse(view.isChecked())
        assertEquals(listOf(false), seen)
    }

    @Test
    fun iconButtonTakesItsTextAndDefaultColourFromTheLayout() {
        // The buttonText attribute becomes the label. No colour attribute is given, so the
        // expected dark_cerulean is the default colour.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonText, "Scan").build()
        val text = IconButton(context, attrs).findViewById<TextView>(R.id.icon_button_text)
        assertEquals("Scan", text.text.toString())
        assertEquals(color(R.color.dark_cerulean), text.currentTextColor)
    }

    @Test
    fun reserveLinkItemTellsIcPickupOnlyForSpecifiedTickets() {
        val view = ReserveLinkItemView(context, null)
        val description = view.findViewById<TextView>(R.id.reserve_link_item_description)
        // SPECIFIED gives the IC pick-up text. Null falls back to the non-IC text, which is shown
        // in rosso_corsa.
        view.setTicketType(TicketType.SPECIFIED)
        assertEquals(context.getString(R.string.pick_up_tickets_ic), description.text.toString())
        view.setTicketType(null)
        assertEquals(context.getString(R.string.pick_up_tickets_not_ic), description.text.toString())
        assertEquals(color(R.color.rosso_corsa), description.currentTextColor)
    }
}
