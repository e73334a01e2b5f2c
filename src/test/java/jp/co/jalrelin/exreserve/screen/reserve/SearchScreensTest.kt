/*
 * Checks the reservation search screens: the train list, the train-number form and the
 * departure-time form. Each is parsed from a NewReserveApiResponse whose page id is set by the
 * page helper, and each search action is then checked. The page id decides the request type:
 * RSWP200 pages produce NewReserveApiRequest and RSWP240 pages produce ModifyReserveApiRequest.
 * The same form JSON is reused for both form screens. setUp initializes the database before each
 * test.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.parameter.TrainTimeSearchParameter
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchScreensTest {
    private val repository = LocalizeMessageRepository()

    @Before
    fun setUp() = Database.init(RuntimeEnvironment.getApplication())

    /**
     * The page id comes first, so one JSON body can be parsed under different ids.
     */
    private fun page(pageId: String, json: String) = ParsedPage(PageType.NORMAL,
        Gson().fromJson(json, NewReserveApiResponse::class.java).apply { this.pageId = pageId })

    /**
     * Holds one search result containing a single train from station 010 to 460, departing 0600
     * and arriving 0830.
     */
    private val trainList = """{"inquireTransactionResult":{"Y02_0_1":1,"Y02_0_2":[{"Y02_0_2_0":1,
        "Y02_0_2_1":"010","Y02_0_2_2":"460","Y02_0_2_3":"001","Y02_0_2_4":5,"Y02_0_2_6":"0600",
        "Y02_0_2_7":"0830","Y02_0_2_32":"2","Y02_0_2_8":2,"Y02_0_2_49":"有","Y02_0_2_74":[{"goEquipType":"01"}],
        "Y02_0_2_76":[],"Y02_0_2_62":1}]}}"""

    @Test
    fun trainListBuildsOneTrainPerLegWithItsActions() {
        val screen = TrainListScreen.Parser().parse(page("RSWP200A103", trainList), repository) as TrainListScreen
        val result = screen.trainResults.single()
        // single() on both levels checks that exactly one result and one train are built.
        val train = result.trainList.single()
        assertEquals(StationCode.TOKYO, train.departureStation)
        // displayName joins the train-type name with the train number 5.
        assertEquals("のぞみ 5", train.displayName())
        assertTrue(train.trainTypeAndEquipmentInfo.isN700S)
        assertTrue(result.hasTrainDelayed)
        val select = result.action.apiRequest as NewReserveApiRequest
        assertEquals("RSWP200AIDA005", select.actionId)
        // The select action addresses the first train by the zero-based index sent as the string
        // "0".
        assertEquals("0", select.selectedIndex)
        // This train also carries a transfer-change action, so the !! holds for this data.
        assertEquals("RSWP200AIDA046", result.transferChangeAction!!.apiRequest.actionId)
    }

    @Test
    fun reSearchSendsTwoDigitTimesAndNewOnlyFields() {
        // Hour 7 and minute 5 are stored as Ints so the request can be checked for zero padding.
        val parameter = TrainTimeSearchParameter(boardingYear = "2026", boardingMonth = "12", boardingDay = "16",
            departureHour = 7, departureMinute = 5, departureStationCode = "010", arrivalStationCode = "460", discountType = "1")
        val new = TrainListScreen(page("RSWP200A103", trainList), repository)
            .buildSearchAction(parameter).apiRequest as NewReserveApiRequest
        // The Ints become two-character strings, 7 as "07" and 5 as "05".
        assertEquals("07", new.departureHour)
        assertEquals("05", new.departureMinute)
        // No via station is given, so it is sent as an empty string, and transferSearchFlag is
        // "0".
        assertEquals("", new.viaStationCode)
        assertEquals("0", new.transferSearchFlag)
        assertEquals("1", new.discountType)
        // The same parameter on an RSWP240 page produces a modify request with action
        // RSWP240AIDA080, and transferSearchFlag stays null because only new searches set it.
        val modify = TrainListScreen(page("RSWP240A203", trainList), repository)
            .buildSearchAction(parameter).apiRequest as ModifyReserveApiRequest
        assertEquals("RSWP240AIDA080", modify.actionId)
        assertNull(modify.transferSearchFlag)
    }

    /**
     * The "000" entries split the station lists. depStList has 010 and 020 before the marker and
     * 030 after it. arvStList starts with the marker, followed by 460 and 450. Dates run from
     * 20261216 to 20261218, with 20261217 blacked out.
     */
    private val numberSearch = """{"inputCondition":{"firstDepDate":"20261216","lastDepDate":"20261218",
        "longReservationStartDate":"","defaultDepDate":"20261216","holidayList":[],"blackoutDateList":[{"blackoutDate":"20261217"}],
        "depStList":[{"depStCodelist":"010"},{"depStCodelist":"020","depStSelected":1},{"depStCodelist":"000"},{"depStCodelist":"030"}],
        "arvStList":[{"arvStCodelist":"000"},{"arvStCodelist":"460","arvStSelected":1},{"arvStCodelist":"450"}],
        "trainConditionList":{"goTrainNo1":" 5 ","trainCode1List":[{"trainCode1":"001","trainCode1SelectedFlg":1}]},
        "roundTripCheck":1,"adultCntList":[{"adultCnt":2,"adultCntSelected":1}],"adultCntNum":9,
        "childCntList":[{"childCnt":0,"childCntSelected":1}],"childCntNum":9,"smokingClassDisplayList":[],
        "etokuCheckDisplayFlg":1,"etokuCheck":1,"equipmentDisplayList":[{"equipmentCodelist":"04","equipmentSelected":1}],
        "suspentionUrl":""}}"""

    @Test
    fun numberSearchSplitsArrivalsAtTheirOwnMarker() {
        val screen = TrainNumberSearchScreen.Parser().parse(page("RSWP200A201", numberSearch), repository) as TrainNumberSearchScreen
        // Departures before the marker, 010 and 020, form the first list.
        assertEquals(listOf(StationCode.TOKYO, StationCode.SHINAGAWA), screen.firstDepStations)
        // arvStList begins with the marker, so the first arrival list is empty and both 460 and
        // 450 fall to the second.
        assertEquals(emptyList<StationCode>(), screen.firstArvStations)
        assertEquals(listOf("460", "450"), screen.secondArvStations.map { it.code })
        // The three days from firstDepDate to lastDepDate are listed, and 20261217 is not
        // selectable because it appears in blackoutDateList.
        assertEquals(listOf(true, false, true), screen.dateItems.list.map { it.selectable })
    }

    @Test
    fun numberSearchSendsThreeSlotsAndTheSelectedOptions() {
        val screen = TrainNumberSearchScreen(page("RSWP200A201", numberSearch), repository)
        // searchParameter is prefilled from the form, and only the boarding date is set here.
        val parameter = screen.searchParameter.apply { boardingDate = "20261216" }
        val request = screen.createSearchAction(parameter).apiRequest as NewReserveApiRequest
        assertEquals("RSWP200AIDA106", request.actionId)
        // stationCode1 is 020, the entry with depStSelected 1, and train code 001 is the one
        // flagged as selected.
        assertEquals("020", request.stationCode1)
        assertEquals("001", request.trainCode1)
        // goTrainNo1 " 5 " is sent trimmed as "5", and the unused second slot stays empty.
        assertEquals("5", request.trainNumber1)
        assertEquals("", request.stationCode2)
        assertEquals("460", request.arrivalStationCode)
        // roundTripCheck 1 is sent as roundTripType "2". etokuCheck is sent as "1", equipment code
        // "04" is the selected entry and reserveType is "0".
        assertEquals("2", request.roundTripType)
        assertEquals("1", request.etokuFlag)
        assertEquals("04", request.equipmentCode)
        assertEquals("0", request.reserveType)
    }

    @Test
    fun timeSearchFormTakesTheSelectedStationsAndDefaultDay() {
        // The same form JSON parsed on RSWP240A201 gives the time search screen in its modify
        // form.
        val screen = TrainTimeSearchScreen.Parser().parse(page("RSWP240A201", numberSearch), repository) as TrainTimeSearchScreen
        assertTrue(screen.hasDepartureOption)
        // departureStationNames has three entries, while depStations holds only the entry after
        // the marker, 030, read as SHIN_YOKOHAMA.
        assertEquals(listOf("東京", "品川", "新横浜"), screen.departureStationNames)
        assertEquals(listOf(StationCode.SHIN_YOKOHAMA), screen.depStations)
        val parameter = screen.searchParameter
        // Year, month and day are split from defaultDepDate 20261216. The stations are the entries
        // flagged as selected, 020 and 460.
        assertEquals(listOf("2026", "12", "16", "020", "460"), listOf(parameter.boardingYear, parameter.boardingMonth,
            parameter.boardingDay, parameter.departureStationCode, parameter.arrivalStationCode))
        // The default day, the first of the three, starts selected.
        assertEquals(listOf(true, false, false), screen.dateItemList.list.map { it.isSelected })
        // Hour 9 is sent as "09" on a modify request that keeps the page id and carries the
        // selected equipment code "04".
        val request = screen.createSearchAction(parameter.apply { departureHour = 9 }).apiRequest as ModifyReserveApiRequest
        assertEquals(listOf("RSWP240A201", "RSWP240AIDA080", "09", "04"),
            listOf(request.pageId, request.actionId, request.departureHour, request.equipmentCode))
    }
}
