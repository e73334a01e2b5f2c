/*
 * Checks how FailedScreen chooses its error button and builds the back or menu request from the
 * fields of an error response. The screen helper fills an ApiResponseBase directly, without JSON,
 * under the fixed page id RSWP240A301. Each test varies only the message id, control id, result
 * code and the two button display flags.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.action.BackAction
import jp.co.jalrelin.exreserve.model.action.MenuAction
import jp.co.jalrelin.exreserve.model.enums.ErrorButtonType
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorScreenTest {

    /**
     * resultCode defaults to 0 and both flags default to null, so each test states only the fields
     * that drive the case it checks.
     */
    private fun screen(
        messageId: String?,
        controlId: String,
        resultCode: Int = 0,
        retFlag: String? = null,
        menuFlag: String? = null
    ) = FailedScreen(ParsedPage(PageType.FAILED_ERROR, ApiResponseBase().apply {
        this.messageId = messageId
        this.controlId = controlId
        this.pageId = "RSWP240A301"
        this.resultCode = resultCode
        retButtonDisplayFlag = retFlag
        menuButtonDisplayFlag = menuFlag
    }))

    @Test
    fun backFlagLeadsToTheControlsBackRequest() {
        // With the back flag set, resultCode chooses the target. Result 30 leads to page
        // RSWP240A804 with action RSWP240AIDA801, while the default 0 on the next call leads to
        // RSWP240A806.
        val backToMenu = screen("WMUR0001E", "RSWP240Control", resultCode = 30, retFlag = "1")
        assertEquals(ErrorButtonType.BACK, backToMenu.buttonType)
        val action = backToMenu.getButtonAction() as BackAction
        assertEquals("RSWP240A804", action.apiRequest.pageId)
        assertEquals("RSWP240AIDA801", action.apiRequest.actionId)

        val back = screen("WMUR0001E", "RSWP240Control", retFlag = "1").getButtonAction() as BackAction
        assertEquals("RSWP240A806", back.apiRequest.pageId)
    }

    @Test
    fun menuFlagSendsTheCurrentPageWithoutReload() {
        // With the menu flag set, the button sends the current page id with action RSWP240AIDA901
        // and no reload. getMenuAction, by contrast, returns a MenuAction with reload true.
        val screen = screen("WMUR0001E", "RSWP240Control", menuFlag = "1")
        val action = screen.getButtonAction() as MenuAction
        assertEquals("RSWP240A301", action.apiRequest.pageId)
        assertEquals("RSWP240AIDA901", action.apiRequest.actionId)
        assertEquals(false, action.reload)
        assertTrue((screen.getMenuAction() as MenuAction).reload)
    }

    @Test
    fun withoutMessageIdOnlyBackToLoginIsOffered() {
        // A null message id wins over the back flag: the button becomes BACK_TO_LOGIN, and its
        // action id comes from the RSWP120 family rather than RSWP240.
        val screen = screen(null, "RSWP240Control", retFlag = "1")
        assertEquals(ErrorButtonType.BACK_TO_LOGIN, screen.buttonType)
        assertTrue(screen.isBackToLoginOnly())
        assertEquals("RSWP120AIDA902", screen.getButtonAction()!!.apiRequest.actionId)
    }
}
