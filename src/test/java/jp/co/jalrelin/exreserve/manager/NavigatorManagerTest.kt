/*
 * Runs NavigatorManager against a local HTTP server that replays queued JSON answers and records
 * each request's path, form fields and Cookie header. The screen factory given to the manager
 * builds a screen only for normal pages whose page ID has a parser; for any other page type it
 * gives a FailedScreen. The main test logs in, navigates from the resulting screen, checks which
 * session values were sent, and then goes back locally. The second test stops the server to force
 * a network error.
 */
package jp.co.jalrelin.exreserve.manager

import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Observable
import java.net.InetSocketAddress
import java.net.URLDecoder
import jp.co.jalrelin.exreserve.api.exreserve.ExReserveApiClient
import jp.co.jalrelin.exreserve.api.exreserve.FormRequest
import jp.co.jalrelin.exreserve.exception.NavigatorErrorException
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.action.LocalBackAction
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.NavigatorErrorType
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.FailedScreen
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.screen.userinfo.UnsubscribeConfirmScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class NavigatorManagerTest {
    private lateinit var server: HttpServer
    /**
     * Each request takes the front answer, so a test must queue one before every call that reaches
     * the server; with none queued, removeFirst throws inside the handler.
     */
    private val answers = ArrayDeque<String>()
    /**
     * paths, forms and cookies get one entry per request, in order, so index n is the n-th
     * request.
     */
    private val paths = mutableListOf<String>()
    private val forms = mutableListOf<Map<String, String>>()
    private val cookies = mutableListOf<String?>()
    private lateinit var manager: NavigatorManager

    /**
     * Only this page ID has a parser; any other normal page makes the factory return null.
     */
    private val parsers = mapOf<String, ScreenParser>("RSWP350A201" to UnsubscribeConfirmScreen.Parser())

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, which is read back when the base URL is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            paths += exchange.requestURI.path
            cookies += exchange.requestHeaders.getFirst("Cookie")
            // Decodes the body as a URL-encoded form: pairs are split on '&' and then at the first
            // '='. Only values are URL-decoded, and an empty body yields a single entry with an
            // empty key and value.
            forms += exchange.requestBody.readBytes().decodeToString().split('&').associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            // Every answer sets the session cookie, so the second request can be checked for
            // carrying it back.
            exchange.responseHeaders.add("Set-Cookie", "SID=s1; Path=/")
            val body = answers.removeFirst().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        manager = NavigatorManager(ExReserveApiClient(), LocalizeMessageRepository()) { page, repository ->
            if (page.pageType == PageType.NORMAL) parsers[page.pageId]?.parse(page, repository) else FailedScreen(page)
        }
        // The base URL's path and the host number form the request prefix, giving paths such as
        // /ex/12/RSWP100Control.
        manager.setBaseUrl("http://127.0.0.1:${server.address.port}/ex")
        manager.setHostNumber("12")
    }

    /**
     * Waits for the stream to end and returns its error. The cast throws if the stream completed
     * without an error or failed with any other type.
     */
    private fun errorOf(screens: Observable<Screen>): NavigatorErrorException {
        var error: Throwable? = null
        screens.blockingSubscribe({}, { error = it })
        return error as NavigatorErrorException
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun exchangesBuildScreensKeepTheSessionAndGoBackLocally() {
        answers += """{"controlId":"RSWP350Control","pageId":"RSWP350A201","seqNo":"7","wid":"W1"}"""
        val confirm = manager.login(false, CredentialType.SMART_EX, "member", "pass word", "").blockingFirst()

        assertEquals("/ex/12/RSWP100Control", paths[0])
        assertEquals("RSWP100A201", forms[0]["_PageID"])
        assertEquals("RSWP100AIDA001", forms[0]["_ActionID"])
        assertEquals("pass word", forms[0]["password"])
        // The sequence number is 0 because no earlier answer has supplied one; the password's
        // space arrives intact after decoding.
        assertEquals("0", forms[0]["_SeqNo"])
        assertTrue(confirm is UnsubscribeConfirmScreen)
        assertTrue(confirm.parsedPage.apiResponse is ModifyCustomerApiResponse)

        // The next request carries the session fields of the last answer and the session cookie.
        answers += """{"controlId":"RSWP120Control","pageId":"RSWP120A101","resultCode":50,"messageId":"WMUR0882E"}"""
        val error = errorOf(manager.navigate(confirm, Action(FormRequest(null, "RSWP120A101", "RSWP120AIDA001").with("agreed", true))))
        // The path uses the controlId from the previous answer, and seqNo and wid from that answer
        // become _SeqNo and _WID.
        assertEquals("/ex/12/RSWP350Control", paths[1])
        assertEquals("RSWP120AIDA001", forms[1]["_ActionID"])
        // The boolean given to with() is sent as "1".
        assertEquals("1", forms[1]["agreed"])
        assertEquals("7", forms[1]["_SeqNo"])
        assertEquals("W1", forms[1]["_WID"])
        assertEquals("SID=s1", cookies[1])
        // An answer with resultCode 50 becomes a NavigatorErrorException whose type is
        // CREDIT_CARD_EXPIRED and whose code is the answer's messageId.
        assertEquals(NavigatorErrorType.CREDIT_CARD_EXPIRED, error.navigatorError.type)
        assertEquals("WMUR0882E", error.navigatorError.errorCode)
        // The failed answer still replaces the current screen.
        assertTrue(manager.currentScreen is FailedScreen)

        // A local back sends nothing and gives the screen below.
        assertEquals(confirm, manager.navigate(manager.currentScreen, LocalBackAction()).blockingFirst())
        assertEquals(confirm, manager.currentScreen)
        assertEquals(2, paths.size)
    }

    @Test
    fun aServerThatCannotBeReachedIsANetworkError() {
        // With the server stopped, the connection fails, and the manager reports this as its own
        // NETWORK_ERROR type.
        server.stop(0)
        val error = errorOf(manager.login(false, CredentialType.EXPRESS_RESERVE, "member", "pass", ""))
        assertEquals(NavigatorErrorType.NETWORK_ERROR, error.navigatorError.type)
    }
}
