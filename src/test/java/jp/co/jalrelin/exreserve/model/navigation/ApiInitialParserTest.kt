/*
 * Drives ApiInitialParser with hand-built request and response pairs and checks which PageType,
 * and in one case which page id, it chooses. The choice draws on the request's page and action ids
 * and on the response's page id, result code, message id and sorry text. In these cases the sorry
 * text takes precedence, result codes and message ids decide for specific requests, and the
 * response page id decides alone when there is no message id and the result code is 0.
 */
package jp.co.jalrelin.exreserve.model.navigation

import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiInitialParserTest {

    private val parser = ApiInitialParser()

    /**
     * ApiRequestBase takes the controlId first, so pageId and actionId are its second and third
     * arguments.
     */
    private fun request(pageId: String, actionId: String, controlId: String? = null) =
        ApiRequestBase(controlId, pageId, actionId)

    /**
     * The result code defaults to 0 and the other fields to null, so each test sets only what its
     * case depends on.
     */
    private fun response(pageId: String?, resultCode: Int? = 0, messageId: String? = null, sorry: String? = null) =
        ApiResponseBase().apply {
            this.pageId = pageId
            this.resultCode = resultCode
            this.messageId = messageId
            this.sorry = sorry
        }

    private fun typeOf(request: ApiRequestBase?, response: ApiResponseBase?) = parser.parse(request, response).pageType

    @Test
    fun sorryOutranksEverythingElse() {
        // Result code 6 and the message id would each choose another page on their own, but the
        // sorry text still wins and the page is SORRY_ERROR.
        val sorry = response("RSWP100A201", 6, "WMUR0001E", "sorry, closed")
        assertEquals(PageType.SORRY_ERROR, typeOf(request("RSWP100A201", "RSWP100AIDA001"), sorry))
    }

    @Test
    fun loginRequestResultCodes() {
        val login = request("RSWP100A201", "RSWP100AIDA001")
        // The request and the response page id stay the same, and only the result code changes the
        // page type.
        assertEquals(PageType.RETRY_SMART_EX_LOGIN, typeOf(login, response("RSWP100A201", 6)))
        assertEquals(PageType.UN_AGREE_EXIC_ERROR, typeOf(login, response("RSWP100A201", 2)))
        // This build is the foreign one.
        assertEquals(PageType.UN_AGREE_FOREIGN_MEMBER, typeOf(request("RSWP100A211", "RSWP100AIDA008"), response("RSWP100A211", 2)))
    }

    @Test
    fun menuWarningsAreToldApartByMessageId() {
        // All four cases share result code 50, so only the message id tells them apart; the last
        // one also uses a different request.
        val menu = request("RSWP120A101", "RSWP120AIDA001")
        assertEquals(PageType.CREDIT_CARD_EXPIRED, typeOf(menu, response("RSWP120A101", 50, "WMUR0882E")))
        assertEquals(PageType.MAXIMUM_RESERVED_COUNT, typeOf(menu, response("RSWP120A101", 50, "WMUR0714E")))
        assertEquals(PageType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED, typeOf(menu, response("RSWP120A101", 50, "WMUR0959E")))
        assertEquals(
            PageType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE,
            typeOf(request("RSWP240A301", "RSWP240AIDA050"), response("RSWP240A301", 50, "WMUR0998E"))
        )
    }

    @Test
    fun withoutMessageIdThePageIdDecides() {
        val any = request("RSWP200A101", "RSWP200AIDA001")
        // A page id with no special mapping gives NORMAL, and a missing response gives
        // UNRECOVERABLE_ERROR, the same as page RSWP230A807.
        assertEquals(PageType.LOGIN, typeOf(any, response("RSWP100A203")))
        assertEquals(PageType.DUMMY, typeOf(any, response("RSWP250A810")))
        assertEquals(PageType.UNRECOVERABLE_ERROR, typeOf(any, response("RSWP230A807")))
        assertEquals(PageType.NORMAL, typeOf(any, response("RSWP200A102")))
        assertEquals(PageType.UNRECOVERABLE_ERROR, typeOf(any, null))
    }

    @Test
    fun normalRswp270ResultsAreRedirected() {
        // For this request, result code 2 changes the parsed page id from A101 to A102, while code
        // 9 keeps the response's page id.
        val request = request("RSWP270A101", "RSWP270AIDA004", "RSWP270Control")
        assertEquals("RSWP270A102", parser.parse(request, response("RSWP270A101", 2)).pageId)
        assertEquals("RSWP270A101", parser.parse(request, response("RSWP270A101", 9)).pageId)
    }
}
