/*
 * Checks how UserInfoViewModel takes IC card fields from a page and how appliesToUserInfo updates
 * them from a later page. Each page is wrapped in a FailedScreen, which here serves to carry the
 * parsed response.
 */
package jp.co.jalrelin.exreserve.viewmodel.userinfo

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.screen.FailedScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UserInfoViewModelIcCardTest {
    private fun page(json: String) = FailedScreen(ParsedPage(PageType.FAILED_ERROR,
        Gson().fromJson(json, ModifyCustomerApiResponse::class.java)))

    @Test
    fun icCardChangeTakesTheNewPageAndAPageWithoutUserInfoKeepsIt() {
        val viewModel = UserInfoViewModel(null, page("""{"userInformation":{"userName":"A","icCardNumber":""}}"""), null)
        // An empty icCardNumber becomes null. With no icDefaultDisplayFlg, the default display is
        // off.
        assertNull(viewModel.icCardNumber)
        assertFalse(viewModel.isDefaultIcDisplay)

        // A page with userInformation replaces the card number and turns the default display on
        // from flag "1".
        viewModel.appliesToUserInfo(null, page("""{"userInformation":{"userName":"A","icCardNumber":"JE80F1234567890AB","icDefaultDisplayFlg":"1"}}"""))
        assertEquals("JE80F1234567890AB", viewModel.icCardNumber)
        assertTrue(viewModel.isDefaultIcDisplay)

        // A page without userInformation leaves the earlier card number in place.
        viewModel.appliesToUserInfo(null, FailedScreen(ParsedPage(PageType.FAILED_ERROR, ApiResponseBase())))
        assertEquals("JE80F1234567890AB", viewModel.icCardNumber)
    }
}
