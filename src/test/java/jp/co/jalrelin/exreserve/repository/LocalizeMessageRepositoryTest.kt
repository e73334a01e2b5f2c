/*
 * Serves canned config and message XML files from a local HttpServer and runs
 * LocalizeMessageRepository and AppConfig against it, with messages stored in a Robolectric-backed
 * Realm and versions kept in UserPreference. Before each test, both message tables are emptied,
 * the server starts on a free port and AppConfigClient is pointed at it. The files map holds the
 * response bodies, and removing an entry turns its path into a 404. The tests check that a fetch
 * replaces the stored messages, that a failed download keeps them and saves no version, and that
 * AppConfig downloads only the files whose version in app_config.xml differs from the saved one.
 */
package jp.co.jalrelin.exreserve.repository

import android.app.Application
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import java.net.InetSocketAddress
import java.util.Locale
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.model.config.AppConfig
import jp.co.jalrelin.exreserve.model.config.EnvironmentType
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.preference.UserPreference
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.realm.DatabaseManagerImpl
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The message download against a small config server, through the repository and AppConfig.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalizeMessageRepositoryTest {
    private lateinit var server: HttpServer
    /**
     * Maps a file name to its body; the handler uses only the last path segment, so the /config/
     * prefix does not matter.
     */
    private val files = mutableMapOf<String, String>()
    private lateinit var repository: LocalizeMessageRepository
    private lateinit var appConfig: AppConfig
    /**
     * Holds the saved message versions that AppConfig compares with the config's versions.
     */
    private val preference = UserPreference(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        Database.init(RuntimeEnvironment.getApplication())
        Realm.getDefaultInstance().executeTransaction {
            it.delete(LocalizeMessageDefine::class.java)
            it.delete(LocalizeTicketMessageDefine::class.java)
        }
        // Port 0 lets the system choose a free port, which is read back through
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path.substringAfterLast('/')]?.toByteArray()
            // A missing file answers 404 with length -1, which sends no body; otherwise it answers
            // 200 with the exact byte count.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        val client = AppConfigClient("http://127.0.0.1:${server.address.port}/config/")
        repository = LocalizeMessageRepository(client)
        // AppConfig shares the same client and repository, so its downloads reach the same server
        // and store.
        appConfig = AppConfig(client, repository, preference)
        // Declares message version 3 and ticket message version 4, and the environment value
        // spnd01 that the message file names below use.
        files["app_config.xml"] = """<app_config version="1"><message_version>3</message_version>
            <product_version>2</product_version><information_version>1</information_version>
            <ticketmessage_version>4</ticketmessage_version><binary_type value="3"><version id="9.1.3"><update>0</update>
            <service_type value="1"><availability>1</availability><environment host="p101">spnd01</environment></service_type>
            </version></binary_type></app_config>"""
        files["product_config.xml"] = """<product_config version="2"><ticket code="EX">
            <language type="en"><product_name>EX</product_name><explanation>Any train</explanation></language></ticket></product_config>"""
        // One message has an id and one does not; the fetch result size of 1 shows that the
        // message without an id is dropped.
        files["message_spnd01.xml"] = """<messages version="3">
            <message id="M1"><ja>一</ja><en>One</en></message><message><en>no id</en></message></messages>"""
        files["ticketmessage_spnd01.xml"] = """<messages version="4"><message id="T1"><ja>券</ja><en>Ticket</en></message></messages>"""
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Returns the English text of a stored message; an unknown id reads as the empty string.
     */
    private fun text(id: String) = repository.findMessage(id).toLocalizedString(Locale.ENGLISH)

    @Test
    fun fetchReplacesTheStoredMessages() {
        // Stores a message that the download does not contain, to see whether the fetch clears old
        // rows.
        DatabaseManagerImpl().saveLocalizeMessages(listOf(LocalizeMessageDefine().apply { messageId = "OLD"; enMessage = "old" }))

        assertEquals(1, repository.fetchMessages(EnvironmentType.DEVELOPMENT1).blockingFirst().size)

        assertEquals("One", text("M1"))
        // OLD no longer resolves, so the fetch replaced the table instead of merging into it.
        assertEquals("", text("OLD"))
    }

    @Test
    fun failedDownloadKeepsTheStoredMessages() {
        DatabaseManagerImpl().saveLocalizeMessages(listOf(LocalizeMessageDefine().apply { messageId = "OLD"; enMessage = "old" }))
        files.remove("message_spnd01.xml")

        // With the file gone the server answers 404; mapping to Any and onErrorReturn turn the
        // error into a value, so blockingFirst returns the Throwable instead of throwing it.
        assertTrue(repository.fetchMessages(EnvironmentType.DEVELOPMENT1).map<Any> { it }.onErrorReturn { it }.blockingFirst() is Throwable)

        // The failed fetch left the earlier message in place.
        assertEquals("old", text("OLD"))
    }

    @Test
    fun changedVersionsDownloadBothFilesAndSaveTheVersions() {
        // No versions are saved yet, so both message files differ from the config's 3 and 4 and
        // both are downloaded.
        appConfig.checkVersionAndUpdateDefineIfNeed(Service.SMART_EX).blockingFirst()

        assertEquals("One", text("M1"))
        assertEquals("Ticket", DatabaseManagerImpl().findLocalizeTicketMessage("T1")?.enMessage)
        // The saved versions are the strings from app_config.xml.
        assertEquals(listOf("3", "4"), listOf(preference.localizeMessageVersion(), preference.localizeTicketMessageVersion()))
    }

    @Test
    fun unchangedVersionsDownloadNothing() {
        // The saved versions equal the config's, and both files are removed, so any download
        // attempt would fail.
        preference.saveLocalizeMessageVersion("3")
        preference.saveLocalizeTicketMessageVersion("4")
        files.remove("message_spnd01.xml")
        files.remove("ticketmessage_spnd01.xml")

        appConfig.checkVersionAndUpdateDefineIfNeed(Service.SMART_EX).blockingFirst()

        // M1 is still unknown, so nothing was fetched, and the call still completed.
        assertEquals("", text("M1"))
    }

    @Test
    fun failedMessageDownloadSavesNoMessageVersion() {
        // Only the message file is missing; the ticket message file is still served.
        files.remove("message_spnd01.xml")

        val result = appConfig.checkVersionAndUpdateDefineIfNeed(Service.SMART_EX).map<Any> { it }.onErrorReturn { it }.blockingFirst()

        assertTrue(result is Throwable)
        // The failed message download saves no message version, while ticket message version 4 is
        // still saved.
        assertNull(preference.localizeMessageVersion())
        assertEquals("4", preference.localizeTicketMessageVersion())
    }
}
