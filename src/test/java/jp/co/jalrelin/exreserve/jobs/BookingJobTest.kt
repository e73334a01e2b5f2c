/*
 * Books trains end to end through real activities and fragments, against the reservation server
 * the tests share. Each flow is a login, a search, a train picked from the list, then book(),
 * which walks the product page, the option page or seat map, and the confirm page. Each page
 * change is read through shown(). Each test then checks the server's recorded reservations, seats
 * or device tokens against what the complete, conflict, no-vacancy or error page shows. searchPage
 * opens the search pager from the dashboard, and numberSearch fills its number page by spinner
 * labels.
 */
package jp.co.jalrelin.exreserve.jobs

import android.Manifest
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.HistoryActivity
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.SearchActivity
import jp.co.jalrelin.exreserve.fragment.ProductSelectOptionFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveCompleteFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConflictFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveTempHoldingFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatNoVacantFragment
import jp.co.jalrelin.exreserve.fragment.reserve.SeatSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.TrainSearchFragment
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Jobs: booking a train from the dashboard's search to the complete page, one way and round trip; the search by
 * train number and for non-reserved seats; a search the code turns down. Member 1234567890 (card security code 123).
 */
class BookingJobTest : JobTest() {
    @Test
    fun oneWayBookingFromTimeSearchToComplete() {
        val home = login()
        // The push token the app keeps (LoginActivity.registerDeviceToken) goes to the server with the booking
        shadowOf(home.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // deviceTokens is expected to hold only this value, so no other token may reach the server
        // for the member during the test.
        DeviceTokenManager.setDeviceToken(home, "fcm-token-1")
        val reserve = timeSearch(home)
        // Left on the train list (the home key), the system parcels the saved state, its rows' actions with it
        val state = Bundle()
        // created holds the tests' activity controllers. This activity's controller is driven
        // through pause, stop and saveInstanceState, then back to resume, as when the user leaves
        // and returns.
        created.single { it.get() === reserve }.pause().stop().saveInstanceState(state).restart().resume()
        // Writing the bundle into a Parcel forces every saved value to be parceled, so a value
        // that cannot be parceled fails the test here.
        Parcel.obtain().writeBundle(state)
        click(reserve, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        book(reserve)
        val complete = texts(shown<ReserveCompleteFragment>(reserve).requireView())
        // single() also asserts that the server recorded exactly one reservation for the whole
        // flow.
        val booked = servers.reservation().reservations().single()
        // The ordinary car picked (equipment "2"), not the green one
        assertEquals(listOf(1, "2", "reserved"), listOf(booked.train.number, booked.equipmentCode, booked.status))
        assertTrue(complete.toString(), complete.any { it.contains("6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1") })
        assertEquals(listOf("fcm-token-1"), servers.reservation().deviceTokens("1234567890"))
        // Back on the dashboard, the account's purchase history lists the booking by its route
        shown<ReserveCompleteFragment>(reserve).requireView().findViewById<View>(R.id.reserve_complete_top_button).press()
        val account = account(open(reserve, DashBoardActivity::class.java))
        click(account, account.getString(R.string.account_history))
        val history = texts(open(account, HistoryActivity::class.java))
        // The history row is matched by its end: the route in Japanese, then the server's fare
        // with grouping commas, so a fare of 14720 would read ¥14,720.
        assertTrue(history.toString(), history.any { it.endsWith(" 東京 → 新大阪 ¥%,d".format(booked.fare())) })
    }

    @Test
    fun theCompletePageStartsAnotherBookingOnTheSearch() {
        val home = login()
        val reserve = timeSearch(home)
        click(reserve, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        book(reserve)
        shown<ReserveCompleteFragment>(reserve).requireView().findViewById<View>(R.id.reserve_complete_another_button).press()
        // The dashboard below the booking takes the intent (clear top)
        created.first { it.get() === home }.newIntent(await { started(reserve, DashBoardActivity::class.java) })
        val search = open(home, SearchActivity::class.java)
        // The search comes back on its first pager page with the search button shown, ready for
        // another booking.
        assertTrue(pagerPage(search, 0).isShown && search.findViewById<View>(R.id.search_button).isShown)
    }

    @Test
    fun aSeatPickedOnTheSeatMapIsBooked() {
        val reserve = timeSearch(login())
        click(reserve, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        book(reserve, seat = "3C")
        shown<ReserveCompleteFragment>(reserve)
        // seat = "3C" sends book() through the seat map, and the one reservation must hold exactly
        // that seat, in the server's own seat code.
        assertEquals(listOf("0503C"), servers.reservation().reservations().single().seats)
    }

    @Test
    fun theLastSeatsTakenMeanwhileShowTheNoVacancyPage() {
        val reserve = timeSearch(login())
        click(reserve, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        shown<ProductSelectFragment>(reserve)
        // Another member books the ordinary cars full while this one chooses
        val day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        servers.reservation().book("3456789012", day, 1, "010", "170", 40, 0)
        // pay = false stops book() after the option page, because the confirm page never comes.
        // The server is left with only the other member's reservation.
        book(reserve, pay = false)
        shown<SeatNoVacantFragment>(reserve)
        assertEquals(1, servers.reservation().reservations().size)
    }

    @Test
    fun roundTripBookingHoldsTheOutwardWayThenBooksBothWays() {
        val (search, number) = searchPage(1)
        // Train 9 with round trip checked. book() below stops before paying, since the outward way
        // ends on the hold page, not on the confirm page.
        numberSearch(search, number, "9")
        number.findViewById<CompoundButton>(R.id.round_trip_check).isChecked = true
        search.findViewById<View>(R.id.search_button).press()
        val reserve = open(search, ReserveActivity::class.java)
        book(reserve, pay = false)
        // The outward way is held; the return is searched from the hold page
        shown<ReserveTempHoldingFragment>(reserve).requireView().findViewById<View>(R.id.temp_holding_backward_button).press()
        shown<TrainSearchFragment>(reserve)
        val page = pagerPage(reserve, 0)
        pick(page, R.id.departure_station_spinner, "Shin-Osaka")
        pick(page, R.id.arrival_station_spinner, "Tokyo")
        page.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        pick(page, R.id.hour_spinner, "10")
        pick(page, R.id.minute_spinner, "00")
        reserve.findViewById<View>(R.id.search_button).press()
        // The block yields the shown TextView whose text is exactly this return train's row, or
        // null while the list has not loaded; the view it yields is then pressed.
        await { views(reserve.window.decorView).firstOrNull { it.isShown && (it as? TextView)?.text == "10:00 Shin-Osaka → 12:27 Tokyo Nozomi 18" } }
            .press()
        book(reserve)
        val complete = texts(shown<ReserveCompleteFragment>(reserve).requireView())
        // Sorting by train number keeps the check independent of the order in which the server
        // lists reservations.
        val booked = servers.reservation().reservations().sortedBy { it.train.number }
        // The complete page must show both ways in one text separated by a blank line. Its paid
        // total must equal the sum of both fares, so fares of 14720 each would give ¥29,440.
        assertEquals(listOf(9, 18), booked.map { it.train.number })
        // Both ways on the complete page, paid together
        assertTrue(complete.toString(), complete.containsAll(listOf(
            "8:00 Tokyo → 10:26 Shin-Osaka Nozomi 9\n\n10:00 Shin-Osaka → 12:27 Tokyo Nozomi 18",
            "Paid: ¥%,d".format(booked.sumOf { it.fare() }))))
    }

    @Test
    fun numberSearchOpensTheTrainsProductsAndNonReservedSearchItsConfirmation() {
        val (search, number) = searchPage(1)
        numberSearch(search, number, "9")
        search.findViewById<View>(R.id.search_button).press()
        // Without the round-trip box, the number search's ReserveActivity opens on the product
        // page of that one train.
        val products = shown<ProductSelectFragment>(open(search, ReserveActivity::class.java))
        assertTrue(texts(products.requireView()).contains("8:00 Tokyo → 10:26 Shin-Osaka Nozomi 9"))

        // Recreated (as on rotation), the search still knows the member's kind for the non-reserved search
        val again = created.single { it.get() === search }.recreate().get() as SearchActivity
        val nonReserved = pagerPage(again, 2)
        pick(nonReserved, R.id.departure_station_spinner, "Tokyo")
        pick(nonReserved, R.id.arrival_station_spinner, "Shin-Osaka")
        nonReserved.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        again.findViewById<View>(R.id.search_button).press()
        // The non-reserved search opens ReserveActivity on the confirm page, with no product page
        // in between.
        val confirm = shown<ReserveConfirmFragment>(open(again, ReserveActivity::class.java))
        // A non-reserved ticket is held for the day's stretch, from the first train on
        assertTrue(texts(confirm.requireView()).contains("6:00 Tokyo → 8:26 Shin-Osaka"))
    }

    @Test
    fun aNonReservedSearchOverlappingABookingGoesOnPastTheConflictPage() {
        val day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        // The member's own booking on train 1 tomorrow makes the search below overlap it, and the
        // conflict page must show that booking's number.
        val booked = servers.reservation().book("1234567890", day, 1, "010", "170", 1, 0)
        val (search, nonReserved) = searchPage(2)
        pick(nonReserved, R.id.departure_station_spinner, "Tokyo")
        pick(nonReserved, R.id.arrival_station_spinner, "Shin-Osaka")
        nonReserved.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
        search.findViewById<View>(R.id.search_button).press()
        val reserve = open(search, ReserveActivity::class.java)
        val conflict = shown<ReserveConflictFragment>(reserve).requireView()
        assertTrue(texts(conflict).toString(), texts(conflict).any { it.contains(booked.number) })
        // Going on (no product chosen yet: no seat flags) lists the trains again, whose refresh holds the ticket
        conflict.findViewById<View>(R.id.reserve_conflict_confirm_button).press()
        assertTrue(texts(shown<ReserveConfirmFragment>(reserve).requireView()).contains("6:00 Tokyo → 8:26 Shin-Osaka"))
    }

    @Test
    fun aNumberSearchOverlappingABookingGoesOnPastTheConflictPageToTheProducts() {
        val day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
        val booked = servers.reservation().book("1234567890", day, 1, "010", "170", 1, 0)
        val (search, number) = searchPage(1)
        numberSearch(search, number, "1")
        search.findViewById<View>(R.id.search_button).press()
        val reserve = open(search, ReserveActivity::class.java)
        val conflict = shown<ReserveConflictFragment>(reserve).requireView()
        assertTrue(texts(conflict).toString(), texts(conflict).any { it.contains(booked.number) })
        conflict.findViewById<View>(R.id.reserve_conflict_confirm_button).press()
        // Going on from the conflict page lands on the product page of train 1, the train the
        // number search asked for.
        assertTrue(texts(shown<ProductSelectFragment>(reserve).requireView()).contains("6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1"))
        // The seat is picked on the seat map of the train the conflict page went on with
        book(reserve, seat = "3C")
        shown<ReserveCompleteFragment>(reserve)
        // Both reservations are on train 1: the earlier one and the one just made. The list must
        // end with the new one, which holds the seat picked on the map.
        assertEquals(listOf(1, 1), servers.reservation().reservations().map { it.train.number })
        assertEquals(listOf("0503C"), servers.reservation().reservations().last().seats)
    }

    @Test
    fun searchingFromAndToTheSameStationShowsTheServersMessage() {
        val (search, page) = searchPage(0)
        pick(page, R.id.departure_station_spinner, "Tokyo")
        pick(page, R.id.arrival_station_spinner, "Tokyo")
        search.findViewById<View>(R.id.search_button).press()
        val error = await { started(search, ErrorActivity::class.java) }
        // The NavigatorError is found by scanning every extra of the started intent rather than by
        // key, and single() requires exactly one.
        val shown = error.extras!!.keySet().map { error.extras!!.get(it) }.filterIsInstance<NavigatorError>().single()
        assertEquals("WMUR0303E", shown.errorCode)
        // The search page is still among the search activity's fragments after the error screen
        // has started.
        assertTrue(search.supportFragmentManager.fragments.any { it is TrainSearchFragment })
    }

    /** Nozomi [train] from Tokyo to Shin-Osaka tomorrow on the number search page. */
    private fun numberSearch(search: SearchActivity, number: View, train: String) {
        pick(number, R.id.departure_station_spinner, "Tokyo")
        pick(number, R.id.train_code_spinner, "Nozomi")
        number.findViewById<EditText>(R.id.train_number_edit).setText(train)
        pick(number, R.id.arrival_station_spinner, "Shin-Osaka")
        number.findViewById<Spinner>(R.id.date_spinner).setSelection(1)
    }

    /** Opens the search from the dashboard on pager page [index]. */
    private fun searchPage(index: Int): Pair<SearchActivity, View> {
        val home = login()
        home.findViewById<View>(R.id.dashboard_train_search_button).press()
        val search = open(home, SearchActivity::class.java)
        // Returns the activity together with the pager page's view, so callers pick spinners on
        // the page and press the activity's shared search button.
        return search to pagerPage(search, index)
    }

    /**
     * Picks the first ordinary-car product, its first seat option (or [seat] on the seat map), and pays with the card's
     * security code.
     */
    private fun book(reserve: ReserveActivity, pay: Boolean = true, seat: String? = null) {
        val product = shown<ProductSelectFragment>(reserve)
        // The first enabled Button in the product page's view tree is taken, so the layout order
        // decides which product is booked.
        views(product.requireView()).first { it is android.widget.Button && it.isEnabled }.press()
        // Idling lets the option fragment's transaction run before the fragment is looked up.
        ShadowLooper.idleMainLooper()
        val option = shown<ProductSelectOptionFragment>(reserve).requireView()
        // With no seat, the option page's next button keeps the default seat option. With a seat,
        // the seat map opens, the CompoundButton whose text equals the seat is pressed, then the
        // decide button.
        if (seat == null) option.findViewById<View>(R.id.product_option_next_button).press() else {
            option.findViewById<View>(R.id.product_option_seat_map_button).press()
            val map = shown<SeatSelectFragment>(reserve).requireView()
            views(map).first { it is CompoundButton && it.text == seat }.press()
            map.findViewById<View>(R.id.seat_select_decide_button).press()
        }
        // Tests that expect a hold, no-vacancy or similar page pass pay = false and go on from
        // there themselves.
        if (!pay) return
        val confirm = shown<ReserveConfirmFragment>(reserve).requireView()
        // The confirm page needs the card's security code before the reserve button books.
        confirm.findViewById<EditText>(R.id.reserve_confirm_security_code).setText("123")
        confirm.findViewById<View>(R.id.reserve_confirm_reserve_button).press()
    }

    /**
     * The block yields the last fragment that is resumed and has a view, cast to F, or null when
     * that fragment is of another type. So await gets a result only once F is the top live page,
     * not when it is merely present.
     */
    private inline fun <reified F : Fragment> shown(reserve: FragmentActivity): F =
        await { reserve.supportFragmentManager.fragments.lastOrNull { it.isResumed && it.view != null } as? F }

}
