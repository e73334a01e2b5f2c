/*
 * Parses a one-way confirmation page from NewReserveApiResponse JSON and checks
 * ReserveConfirmViewModel's charge, card, caution and way text. The page ID selects a new
 * reservation or a change. receiptAmount and the card display flag vary between tests, while the
 * fare stays at 14000.
 */
package jp.co.jalrelin.exreserve.viewmodel.reserve

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.reserve.ReserveConfirmScreen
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
class ReserveConfirmViewModelTest {

    /**
     * The card argument becomes creditCompanyDisplayFlg. Database.init runs before the screen is
     * parsed on every call.
     */
    private fun viewModel(pageId: String, receiptAmount: Int, card: Int): ReserveConfirmViewModel {
        val context = RuntimeEnvironment.getApplication()
        Database.init(context)
        val json = """{"pageId":"$pageId","advanceRegistrationConfirmInfo":{"advanceRegistrationInfoMessage":"M1"},
            "totalInformation":{"receiptAmount":$receiptAmount,
            "reservedInfoList":[{"reservedInfoFlg":1,"trainNum":2,"go1stDepStCode":"010","go1stDepTime":"0900",
                "go2ndArvStCode":"130","go2ndArvTime":"1040"}],
            "priceNewList":{"totalFare":14000,"priceList":[{"wayType":1,"adultNum":1,"childNum":0,
                "creditCompanyDisplayFlg":$card,"creditCompany":"VISA","creditNo":"****1234"}]}}}"""
        val response = Gson().fromJson(json, NewReserveApiResponse::class.java)
        val screen = ReserveConfirmScreen.Parser().parse(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository()) as ReserveConfirmScreen
        return ReserveConfirmViewModel(context, screen, null)
    }

    @Test
    fun aNewReservationChargesItsFareToTheCard() {
        val viewModel = viewModel("RSWP200A105", 0, 1)
        // A new reservation charges the full totalFare even though receiptAmount is 0.
        assertEquals(14000, viewModel.chargeAmount)
        assertEquals("****1234", viewModel.card?.cardNumber)
        // The caution follows from the advance registration message M1 carried in the page.
        assertTrue(viewModel.hasAdvanceCaution)
        // The way runs from the first train's departure to the last train's arrival.
        assertEquals("9:00 Tokyo → 10:40 Nagoya", viewModel.wayTexts.single())
    }

    @Test
    fun aChangeChargesOnlyWhatItCostsMore() {
        // On a change, a positive receiptAmount is charged as it stands.
        assertEquals(1200, viewModel("RSWP240A205", 1200, 0).chargeAmount)
        val cheaper = viewModel("RSWP240A205", -800, 0)
        // A negative receiptAmount of -800 gives a charge of 0, and with the display flag 0 the
        // card is null.
        assertEquals(0, cheaper.chargeAmount)
        assertNull(cheaper.card)
    }
}
