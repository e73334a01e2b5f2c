/*
 * Checks how AdControlViewModel reads the adControlInfo block of an auth response. A slot flag of
 * "1" enables that slot, and a page without the block yields no user ID and no ads.
 */
package jp.co.jalrelin.exreserve.viewmodel.menu

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.screen.FailedScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class AdControlViewModelTest {
    @Test
    fun slotsFollowTheirFlags() {
        val response = Gson().fromJson(
            """{"adControlInfo":{"adUserId":"u1","firstAdSlotFlg":"1","secondAdSlotFlg":"0","thirdAdSlotFlg":"1"}}""",
            AuthApiResponse::class.java
        )
        val viewModel = AdControlViewModel(FailedScreen(ParsedPage(PageType.NORMAL, response)))
        assertEquals("u1", viewModel.userId)
        // Only three flags exist, so slot 4 reads false. The "0" flag disables the second slot.
        assertEquals(listOf(true, false, true, false), (1..4).map { viewModel.isSlotEnabled(it) })
    }

    @Test
    fun aPageWithoutAdControlShowsNoAds() {
        val viewModel = AdControlViewModel(FailedScreen(ParsedPage(PageType.NORMAL, ApiResponseBase())))
        assertNull(viewModel.userId)
        // With no adControlInfo in the page, the first slot is off.
        assertFalse(viewModel.isFirstAdSlotEnabled)
    }
}
