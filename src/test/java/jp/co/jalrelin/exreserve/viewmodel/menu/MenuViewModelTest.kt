/*
 * Builds MenuViewModel from a menuInfo JSON block parsed through MenuScreen.Parser and checks the
 * flags, member data and notices it exposes. The first test gives a full block. The second gives
 * only userFlg, which shows what each property falls back to when its field is missing.
 */
package jp.co.jalrelin.exreserve.viewmodel.menu

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.Point
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.MemberType
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.menu.MenuScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuViewModelTest {
    /**
     * Wraps the block under a fixed page ID and casts the parser's result to MenuScreen.
     */
    private fun menu(menuInfo: String): MenuViewModel {
        val response = Gson().fromJson("""{"pageId":"RSWP120A101","menuInfo":$menuInfo}""", AuthApiResponse::class.java)
        val page = ParsedPage(PageType.NORMAL, response)
        return MenuViewModel(MenuScreen.Parser().parse(page, LocalizeMessageRepository()) as MenuScreen)
    }

    @Test
    fun flagsAndNoticesComeFromTheMenuInfo() {
        val viewModel = menu(
            """{"memberFlg":"1","userFlg":1,"jWestUserId":"","membershipStatus":"1","purchaseFlg":"1",
            "routeSearchFlg":"1","customSearchFlg":"0","greenPoint":1200,
            "informationList":[{"infoTitle":"Timetable change","infoDate":"20260314","infoUrl":""}]}"""
        )
        assertTrue(viewModel.isRouteSearchAvailable())
        assertFalse(viewModel.isCustomSearchAvailable)
        assertTrue(viewModel.isMember && viewModel.hasPurchased)
        // userFlg 1 maps to MemberType.SMART_EX, and membershipStatus "1" maps to PROVISIONAL.
        assertEquals(MemberType.SMART_EX, viewModel.aboutAppInfo)
        assertEquals(MembershipStatusType.PROVISIONAL, viewModel.membershipStatusType)
        assertEquals(GreenProgram.HasPoint(Point(1200)), viewModel.greenProgram)
        // Empty strings for jWestUserId and infoUrl come back as null. topInformation stays null
        // when no such field is given.
        assertNull(viewModel.jWestUserId)
        assertNull(viewModel.topInformation)
        assertNull(viewModel.informationList.single().url)
    }

    @Test
    fun missingFlagsOfferNothing() {
        val viewModel = menu("""{"userFlg":0}""")
        assertFalse(viewModel.isRouteSearchAvailable())
        assertFalse(viewModel.isMember)
        // With no greenPoint, the program is NoPoint rather than a HasPoint holding zero.
        assertEquals(GreenProgram.NoPoint, viewModel.greenProgram)
        assertNull(viewModel.membershipStatusType)
        // A missing informationList gives an empty list, not null.
        assertTrue(viewModel.informationList.isEmpty())
    }
}
