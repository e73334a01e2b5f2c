/*
 * Runs DatabaseManagerImpl against a Robolectric-backed Realm, with the message, ticket message
 * and product rows deleted before each test so that no rows carry over between tests. It checks
 * that deleting localize messages leaves ticket messages alone, and how the product lookup matches
 * language and ticket code. Products are saved through the legacy DatabaseManager and read through
 * the new manager, so both work on the same default Realm.
 */
package jp.co.jalrelin.exreserve.realm

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager as LegacyDatabaseManager

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseManagerImplTest {
    private val manager = DatabaseManagerImpl()

    @Before
    fun setUp() {
        Database.init(RuntimeEnvironment.getApplication())
        Realm.getDefaultInstance().executeTransaction {
            it.delete(LocalizeMessageDefine::class.java)
            it.delete(LocalizeTicketMessageDefine::class.java)
            it.delete(ProductDefine::class.java)
        }
    }

    @Test
    fun deleteLocalizeMessagesKeepsTicketMessages() {
        // The ticket message shares id M1 with a localize message, so the delete has to keep the
        // two tables apart.
        manager.saveLocalizeMessages(listOf(message("M1", "一"), message("M2", "二")))
        manager.saveLocalizeTicketMessages(listOf(LocalizeTicketMessageDefine().apply {
            messageId = "M1"; jpMessage = "券"; enMessage = "ticket"
        }))
        assertEquals("二", manager.findLocalizeMessage("M2")?.jpMessage)

        manager.deleteLocalizeMessages()

        assertNull(manager.findLocalizeMessage("M1"))
        // M1 is gone from the localize messages, but its ticket message remains.
        assertEquals("ticket", manager.findLocalizeTicketMessage("M1")?.enMessage)
    }

    @Test
    fun findProductMatchesLanguageAndFirstTwoCharactersOfTicketCode() {
        LegacyDatabaseManager.saveProductDefines(
            listOf(product("AB", "ja", "商品AB"), product("AB", "en", "Product AB"), product("CD", "en", "Product CD"))
        )

        // The first two characters of AB123 match product code AB, and the language chooses the en
        // row over the ja row.
        assertEquals("Product AB", manager.findProduct("en", "AB123")?.productName)
        // CD exists only in English, so a Japanese lookup returns null.
        assertNull(manager.findProduct("ja", "CD123"))
    }

    /**
     * The English text is built from the Japanese text, so each row stays distinct.
     */
    private fun message(id: String, jp: String) = LocalizeMessageDefine().apply {
        messageId = id; jpMessage = jp; enMessage = "en $jp"
    }

    private fun product(code: String, lang: String, name: String) = ProductDefine().apply {
        productCode = code; language = lang; productName = name
    }
}
