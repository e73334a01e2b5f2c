/*
 * Checks that RideQrInfoScreen turns each kosatsuInfoList entry into one QR in the order received.
 * RideQrListViewModel then numbers those QRs into list items. The screen helper initializes the
 * database, places the given entries into an otherwise fixed response and parses it.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.viewmodel.ride_qr.RideQrListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RideQrInfoScreenTest {

    /**
     * The entries are spliced into the JSON array as raw text, so callers pass comma-separated
     * JSON objects.
     */
    private fun screen(kosatsu: String): RideQrInfoScreen {
        Database.init(RuntimeEnvironment.getApplication())
        val json = """{"pageId":"RSWP230A103","rideQrSpecifiedInfo":{"kosatsuInfoList":[$kosatsu],
            "depDate":"20261215","depTime":"0900","arvTime":"1120","trainCode":"1","trainNum":"007",
            "depStCode":"010","arvStCode":"020"}}"""
        val response = Gson().fromJson(json, ModifyReserveApiResponse::class.java)
        return RideQrInfoScreen.Parser().parse(ParsedPage(PageType.NORMAL, response), LocalizeMessageRepository()) as RideQrInfoScreen
    }

    @Test
    fun eachKosatsuEntryBecomesOneQrInOrder() {
        // The two entries differ in that the second has an empty iDi and no seatCode.
        val screen = screen("""{"ticketNum":"T1","iDi":"IC1","seatCode":"1A","qrCode":"C1","qrToken":"K1","qrImageUrl":"http://q/1"},
            {"ticketNum":"T2","iDi":"","qrCode":"C2","qrToken":"K2","qrImageUrl":"http://q/2"}""")
        assertFalse(screen.isSingleQr())
        assertEquals(listOf("C1", "C2"), screen.rideQrInfos.map { it.qrCode })
        // trainNum "007" is exposed as "7", without the leading zeros.
        assertEquals("7", screen.trainNum)
        val items = RideQrListViewModel(screen).items
        assertEquals(listOf("T1", "T2"), items.map { it.ticketNumber })
        // rideCount is the one-based position of each QR in the list.
        assertEquals(listOf(1, 2), items.map { it.rideCount })
        // Only the second item is flagged as another train.
        assertEquals(listOf(false, true), items.map { it.isOtherTrain })
    }

    @Test
    fun oneEntryIsASingleQr() {
        // A single entry makes isSingleQr true, even with no ticketNum or qrImageUrl.
        assertTrue(screen("""{"iDi":"T1","qrCode":"C1"}""").isSingleQr())
    }
}
