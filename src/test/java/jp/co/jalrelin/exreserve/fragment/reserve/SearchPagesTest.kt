/*
 * Checks that the saved-search page of the train time search builds its search parameter from a
 * stored CustomSearch row, not from the values the server response marks as selected. The test
 * seeds Realm with one saved condition and parses a reserve response with Gson into the
 * time-search screen and its view model. It then shows the saved-search fragment in a host
 * activity and reads back the parameter it builds and the stations it records as recently used.
 */
package jp.co.jalrelin.exreserve.fragment.reserve

import com.google.gson.Gson
import io.realm.Realm
import jp.co.jalrelin.exreserve.fragment.FragmentHostActivity
import jp.co.jalrelin.exreserve.localize.LocalizeLanguage
import jp.co.jalrelin.exreserve.manager.RecentlyUsedStationManager
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.realm.model.CustomSearch
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.reserve.TrainTimeSearchScreen
import jp.co.jalrelin.exreserve.viewmodel.reserve.TrainTimeSearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric runs the activity and fragments on the JVM, and it uses the plain Application class
 * in place of the one the manifest names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchPagesTest {

    @Test
    fun savedSearchPageSearchesLikeTheTimePageWithTheSavedConditions() {
        val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        // Realm.getDefaultInstance below needs Realm to be set up, so Database.init(host) runs
        // first.
        Database.init(host)
        Realm.getDefaultInstance().executeTransaction {
            // Deleting every CustomSearch first leaves this row as the only saved condition,
            // whatever an earlier run stored.
            it.delete(CustomSearch::class.java)
            it.copyToRealm(CustomSearch().apply {
                name = "Osaka"; departureStation = "020"; arrivalStation = "270"; hour = "09"; minute = "30"
                isArrival = true; adultsCount = 2; childrenCount = 1
            })
        }
        // The response selects 010 for departure and 460 for arrival, with one adult and no child.
        // The assertions expect 020, 270, two adults and one child, so they pass only if the saved
        // row wins over these selections.
        val response = Gson().fromJson("""{"inputCondition":{"firstDepDate":"20261216","lastDepDate":"20261217",
            "longReservationStartDate":"","defaultDepDate":"20261217","holidayList":[],"blackoutDateList":[],
            "depStList":[{"depStCodelist":"010","depStSelected":1},{"depStCodelist":"020"}],
            "arvStList":[{"arvStCodelist":"270"},{"arvStCodelist":"460","arvStSelected":1}],
            "adultCntList":[{"adultCnt":1,"adultCntSelected":1}],"adultCntNum":9,
            "childCntList":[{"childCnt":0,"childCntSelected":1}],"childCntNum":9,
            "smokingClassDisplayList":[],"equipmentDisplayList":[],"suspentionUrl":""}}""",
            NewReserveApiResponse::class.java).apply { pageId = "RSWP200A101" }
        val screen = TrainTimeSearchScreen(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository())
        val viewModel = TrainTimeSearchViewModel(host, screen, LocalizeLanguage.ENGLISH)

        val page = CustomTrainTimeSearchFragment.newInstance(viewModel, 0).also { host.show(it) }
        val parameter = page.createTrainTimeSearchParameter()
        // The expected year, month and day are the response's defaultDepDate split into strings.
        // The row's hour "09" and minute "30" are expected as the numbers 9 and 30.
        assertEquals(listOf("020", "270", "2026", "12", "17"), listOf(parameter.departureStationCode,
            parameter.arrivalStationCode, parameter.boardingYear, parameter.boardingMonth, parameter.boardingDay))
        assertEquals(listOf(9, 30, 2, 1), listOf(parameter.departureHour, parameter.departureMinute, parameter.adultCount, parameter.childCount))
        // isArrival = true in the saved row is expected to select the arrival time search.
        assertEquals(TrainTimeSearchFragment.TIME_SEARCH_ARRIVAL, parameter.timeSearchType)
        // The stations searched come first next time.
        assertEquals(listOf("020", "270"), RecentlyUsedStationManager.load(host).map { it.code })
    }
}
