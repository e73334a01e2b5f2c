/*
 * Checks that a route-search link opened as an ACTION_VIEW intent fills in the train time search.
 * A TrainTimeSearchScreen is built from a NewReserveApiResponse parsed from JSON and wrapped in
 * the view model. The link's query is then read by RouteSearchSiteParameter.fromIntent and
 * applied, and the result is read back from the view model's search parameter.
 */
package jp.co.jalrelin.exreserve.model

import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RouteSearchSiteParameterTest {

    @Test
    fun linkConditionsGoIntoTheTimeSearchWithTheArrivalTimeRoundedUp() {
        val context = RuntimeEnvironment.getApplication()
        Database.init(context)
        // The lists preselect departure 010 and arrival 460, while the link asks for 020 and 270,
        // so the assertions show the link overrides the preselection. pageId is set after parsing
        // because the JSON does not carry it.
        val response = Gson().fromJson("""{"inputCondition":{"firstDepDate":"20261216","lastDepDate":"20261217",
            "longReservationStartDate":"","defaultDepDate":"20261216","holidayList":[],"blackoutDateList":[],
            "depStList":[{"depStCodelist":"010","depStSelected":1},{"depStCodelist":"020"}],
            "arvStList":[{"arvStCodelist":"270"},{"arvStCodelist":"460","arvStSelected":1}],
            "adultCntList":[{"adultCnt":1,"adultCntSelected":1}],"adultCntNum":9,
            "childCntList":[{"childCnt":0,"childCntSelected":1}],"childCntNum":9,
            "smokingClassDisplayList":[],"equipmentDisplayList":[],"suspentionUrl":""}}""",
            NewReserveApiResponse::class.java).apply { pageId = "RSWP200A101" }
        val screen = TrainTimeSearchScreen(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository())
        val viewModel = TrainTimeSearchViewModel(context, screen, LocalizeLanguage.ENGLISH)
        // Per the assertions, ex040 is the arrival station, ex050 the departure station, ex060 and
        // ex070 the adult and child counts, and ex100 and ex110 the hour and minute.
        val link = Uri.parse("https://service1.railway.example/RSV_P/ex_index.htm?ex200=s1&ex210=a" +
            "&ex010=2026&ex020=12&ex030=17&ex040=270&ex050=020&ex060=2&ex070=1&ex100=10&ex110=07")

        // fromIntent returns null for a link it does not recognise, and !! then fails the test.
        RouteSearchSiteParameter.fromIntent(Intent(Intent.ACTION_VIEW, link))!!.applyTo(viewModel)

        val parameter = viewModel.getSearchParameter()
        assertEquals(listOf("2026", "12", "17", "020", "270"), listOf(parameter.boardingYear, parameter.boardingMonth,
            parameter.boardingDay, parameter.departureStationCode, parameter.arrivalStationCode))
        // An arrival time is rounded up to 5 minutes.
        assertEquals(listOf(10, 10, 2, 1), listOf(parameter.departureHour, parameter.departureMinute, parameter.adultCount, parameter.childCount))
        assertEquals("2", parameter.timeSearchType)
    }
}
