/*
 * Checks two start-flow screens built straight from an AuthApiResponse, not through a Parser. The
 * one-time-number screen reads its notice type and submits the entered number on its own page. The
 * un-agree screen must accept a page without agreement links and build its agree request from the
 * companion object.
 */
package jp.co.jalrelin.exreserve.screen

import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartScreenParseTest {

    /**
     * All pages here are PageType.NORMAL, and their page ids come from the JSON itself rather than
     * being set afterwards.
     */
    private fun page(json: String) =
        ParsedPage(PageType.NORMAL, Gson().fromJson(json, AuthApiResponse::class.java))

    @Test
    fun onetimeScreenTakesTheNoticeTypeAndSubmitsTheNumberOnTheLoginPage() {
        // Notice type "1" selects SMS, as it does for the edit-user one-time screen.
        val screen = AuthInputOnetimeScreen(
            page("""{"pageId":"RSWP100A820","confirmationNumberBtnCtrlInfo":{"confirmNumberNoticeType":"1"}}"""),
            LocalizeMessageRepository()
        )
        assertEquals(TwoFactorAuthenticationMethod.SMS, screen.authMethod)
        // The submitted request keeps the screen's own page id RSWP100A820 and uses action
        // RSWP100AIDA603.
        val request = screen.buildSubmitAction("123456", false).apiRequest as AuthApiRequest
        assertEquals("RSWP100A820", request.pageId)
        assertEquals("RSWP100AIDA603", request.actionId)
    }

    @Test
    fun foreignUnAgreeScreenHasNoTermsAndAgreesInLoginMode() {
        // This is the foreign build, whose un-agree page carries no agreement links.
        val screen = UnAgreeMemberScreen(page("""{"pageId":"RSWP100A201","resultCode":2}"""), LocalizeMessageRepository())
        // A missing agreementInfo yields an empty link list here, whereas TermsAgreementScreen
        // throws on the same gap.
        assertTrue(screen.termsLinkList.termsLinks.isEmpty())
        // createAction is called on the class, so building the agree request needs no screen
        // instance. It sets loginMode to 1.
        val request = UnAgreeMemberScreen.createAction().apiRequest as AuthApiRequest
        assertEquals("RSWP100AIDA410", request.actionId)
        assertEquals(1, request.loginMode)
    }
}
