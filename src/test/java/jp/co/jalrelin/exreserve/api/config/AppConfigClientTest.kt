/*
 * Runs AppConfigClient against a local HttpServer that serves files from the files map.
 * appConfig() and service() build an app_config.xml with fixed message, product and ticket message
 * versions and one binary version entry. Tests either resolve a base environment and pass it to
 * checkAppConfig, or use errorOf to read which AppConfigErrorType a call fails with. A test can
 * change files between calls to change what the next request gets.
 */
package jp.co.jalrelin.exreserve.api.config

import android.app.Application
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Observable
import java.net.InetSocketAddress
import jp.co.jalrelin.exreserve.model.config.EnvironmentType
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.preference.UserPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigClientTest {
    private lateinit var server: HttpServer
    /**
     * Keyed by file name only; a name missing from the map is answered with 503.
     */
    private val files = mutableMapOf<String, String>()
    private lateinit var client: AppConfigClient

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, read back through server.address when the
        // client is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path.substringAfterLast('/')]?.toByteArray()
            // A length of -1 sends a 503 with no body; 200 sends exactly the bytes of the stored
            // file.
            exchange.sendResponseHeaders(if (body == null) 503 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        client = AppConfigClient("http://127.0.0.1:${server.address.port}/config/")
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * The defaults list version "9.1.3" with update flag "0" and one available service with code
     * "1".
     */
    private fun appConfig(versionId: String = "9.1.3", update: String = "0", services: String = service("1", "1")) {
        files["app_config.xml"] = """<?xml version="1.0" encoding="UTF-8"?>
            <app_config version="5">
              <message_version>3</message_version>
              <product_version>2</product_version>
              <information_version>1</information_version>
              <ticketmessage_version>4</ticketmessage_version>
              <binary_type value="3">
                <version id="$versionId"><update>$update</update>$services</version>
              </binary_type>
            </app_config>"""
    }

    private fun service(code: String, availability: String) =
        """<service_type value="$code"><availability>$availability</availability><environment host="p101">spnd01</environment></service_type>"""

    /**
     * Maps every item to Any and turns an error into a last item, so blockingLast yields the error
     * itself. The result is its error type, or null when the call succeeded or failed with
     * something other than AppConfigException.
     */
    private fun errorOf(observable: Observable<*>): AppConfigErrorType? =
        (observable.map<Any> { it }.onErrorReturn { it }.blockingLast() as? AppConfigException)?.errorType

    @Test
    fun listedAvailableServiceGivesItsEnvironment() {
        appConfig()
        val preference = UserPreference(RuntimeEnvironment.getApplication())
        val environment = client.fetchBaseEnvironment(service = Service.SMART_EX)
            .flatMap { client.checkAppConfig(baseEnvironment = it, userPreference = preference) }
            .blockingFirst()
        // The environment host "p101" is expected to give DEVELOPMENT1 and host number "101".
        assertEquals(EnvironmentType.DEVELOPMENT1, environment.environmentType)
        assertEquals("101", environment.hostNumber)
        // These are the message (3), ticket message (4) and product (2) versions written by
        // appConfig().
        assertEquals(listOf("3", "4", "2"), listOf(environment.localizeMessageVersion.value, environment.localizeTicketMessageVersion.value, environment.productVersion))
    }

    @Test
    fun newerOrForcedVersionIsUpdatable() {
        appConfig(versionId = "9.2.0")
        // With "9.2.0" listed as the version, requestAppConfig fails with UPDATABLE_VERSION.
        assertEquals(AppConfigErrorType.UPDATABLE_VERSION, errorOf(client.requestAppConfig()))
        appConfig(update = "1", services = "")
        // An update flag of "1" gives UPDATABLE_VERSION too, here with no service entries at all.
        assertEquals(AppConfigErrorType.UPDATABLE_VERSION, errorOf(client.fetchBaseEnvironment(Service.SMART_EX)))
    }

    @Test
    fun unlistedOlderVersionIsInvalid() {
        appConfig(versionId = "9.0.0")
        // Listing only "9.0.0" makes the config fail as INVALID_VERSION instead.
        assertEquals(AppConfigErrorType.INVALID_VERSION, errorOf(client.requestAppConfig()))
    }

    @Test
    fun unavailableServiceIsInvalidAndMissingServiceIsSorry() {
        appConfig(services = service("1", "0"))
        val preference = UserPreference(RuntimeEnvironment.getApplication())
        // Code "1" is listed but with availability "0", so checkAppConfig fails with
        // INVALID_VERSION.
        assertEquals(AppConfigErrorType.INVALID_VERSION, errorOf(client.fetchBaseEnvironment(Service.SMART_EX).flatMap { client.checkAppConfig(it, preference) }))
        // EXPRESS has no entry among the listed services, which gives SORRY_ERROR.
        assertEquals(AppConfigErrorType.SORRY_ERROR, errorOf(client.fetchBaseEnvironment(Service.EXPRESS)))
    }

    @Test
    fun unreachableConfigIsSorry() {
        // No file is stored, so the server answers 503 and the client reports SORRY_ERROR.
        assertEquals(AppConfigErrorType.SORRY_ERROR, errorOf(client.requestAppConfig()))
    }

    @Test
    fun changedProductVersionIsSavedOnlyForAValidProductConfig() {
        appConfig()
        val preference = UserPreference(RuntimeEnvironment.getApplication())
        val environment = client.fetchBaseEnvironment(Service.SMART_EX).blockingFirst()
        // This ticket language has no product_name or explanation, and the update fails with
        // SORRY_ERROR.
        files["product_config.xml"] = """<product_config version="2"><ticket code="AB"><language type="en"/></ticket></product_config>"""
        assertEquals(AppConfigErrorType.SORRY_ERROR, errorOf(client.updateProductConfig(environment, preference)))
        files["product_config.xml"] = """<product_config version="2"><ticket code="AB">
            <language type="en"><product_name>EX fare</product_name><explanation>Any train</explanation></language>
            </ticket></product_config>"""
        client.updateProductConfig(environment, preference).blockingFirst()
        // The complete config saves its version "2" in the preference.
        assertEquals("2", preference.productVersion())
        files.remove("product_config.xml")
        // With the product file gone, the 503 does not fail the update; the same environment
        // instance comes back.
        assertTrue(client.updateProductConfig(environment, preference).blockingFirst() === environment)
    }
}
