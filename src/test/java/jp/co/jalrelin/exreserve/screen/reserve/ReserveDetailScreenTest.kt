/*
 * Checks that ReserveDetailScreen builds one list of legs per way from the reservedInfoList
 * entries and reads the reserve number from reservedCompleteInfoList. Subtotals come per way from
 * the original fares in wayInfoList. ReserveDetailViewModel, given that screen and a reserve
 * number, then derives the reservation status and whether it can be changed. Database.init runs
 * before parsing.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveDetailFragment
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.viewmodel.reserve.ReserveDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReserveDetailScreenTest {

    @Test
    fun detailHasOneLegListPerWayAndSubtotalsFromTheOriginalFares() {
        Database.init(RuntimeEnvironment.getApplication())
        // One reservedInfo entry with trainNum 2 carries the go1st and go2nd legs. wayInfoList has
        // two ways, and only the first has fare counts and a subtotal.
        val response = Gson().fromJson("""{"totalInformation":{
            "reservedCompleteInfoList":{"_1stReservedNum":"2001"},
            "priceNewList":{"priceList":[{"wayType":1,"depDate":"20261218","adultNum":2,"childNum":0}]},
            "reservedInfoList":[{"reservedInfoFlg":1,"trainNum":2,"changeBtnDisplayFlg":1,
              "go1stTrainCode":"001","go1stDepStCode":"010","go1stArvStCode":"270","go1stDepTime":"0900","go1stArvTime":"1130",
              "go1stTrainNum":"21","go1stEquipmentClassCode":"3",
              "go2ndTrainCode":"005","go2ndDepStCode":"270","go2ndArvStCode":"460","go2ndDepTime":"1200","go2ndArvTime":"1530",
              "go2ndTrainNum":"545","go2ndEquipmentClassCode":"2","suspendList2":["suspended"]}]},
            "reservedDetailInformation":{"wayInfoList":[{"searchConditionList":[{"originalTicketUnitPriceAdult":14000,
              "originalTicketUnitPriceChild":7000,"originalTicketSubtotal":28000,"originalTicketGoAdultCnt":2}]},
              {"searchConditionList":[{"originalTicketUnitPriceAdult":14000}]}]}}""",
            ModifyReserveApiResponse::class.java).apply { pageId = "RSWP240A102" }
        val screen = ReserveDetailScreen.Parser().parse(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository()) as ReserveDetailScreen
        assertEquals("2001", screen.reserveNumber)
        // single() checks that exactly one way is built and exposes its two legs.
        val legs = screen.ways.single()
        // The first leg departs from code 010, read as TOKYO. The second departs from 270, which
        // is compared through findByCode because no named constant is used.
        assertEquals(listOf(StationCode.TOKYO, StationCode.findByCode("270")), legs.map { it.departureStation })
        // The first leg, with equipment class code "3", is reported as non-reserved.
        assertTrue(legs[0].isNonReserved)
        // The subtotal is 28000, which equals the adult unit price 14000 times two adults and
        // matches originalTicketSubtotal. The child price adds nothing because no child count is
        // sent.
        assertEquals(28000, screen.subtotals[0]!!.totalPrice.amount())
        // subtotals is indexed by way: the second way has no subtotal fields, so its slot is null
        // rather than missing.
        assertNull(screen.subtotals[1])
        // The view model is given 2001, the same number as _1stReservedNum. The non-empty
        // suspendList2 shows up as SUSPENDED, and changeBtnDisplayFlg 1 makes the reservation
        // changeable.
        val viewModel = ReserveDetailViewModel(screen, 2001)
        assertEquals(ReserveDetailFragment.ReservedInfoStatus.SUSPENDED, viewModel.reservedInfoStatus)
        assertTrue(viewModel.isChangeable)
    }
}
