/*
 * Exercises the legacy DatabaseManager object against Realm, deleting message, product and custom
 * search rows before each test. It covers how a save replaces the whole product set, how a message
 * is chosen by id, language and display type, and how custom searches are ordered.
 * getCustomSearches returns entries by sortIndex, and both saves and updates rewrite those
 * indexes.
 */
package jp.co.jalrelin.exreserve.realm.legacy

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.realm.model.CustomSearch
import jp.co.jalrelin.exreserve.realm.model.MessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatabaseManagerTest {
    @Before
    fun setUp() {
        Database.init(RuntimeEnvironment.getApplication())
        Realm.getDefaultInstance().executeTransaction {
            it.delete(MessageDefine::class.java)
            it.delete(ProductDefine::class.java)
            it.delete(CustomSearch::class.java)
        }
    }

    @Test
    fun saveProductDefinesReplacesTheEarlierSet() {
        DatabaseManager.saveProductDefines(listOf(ProductDefine().apply { productCode = "AB"; language = "ja" }))
        // The second save returns true and replaces the first set, so AB is gone instead of being
        // merged.
        assertTrue(DatabaseManager.saveProductDefines(listOf(ProductDefine().apply { productCode = "CD"; language = "ja" })))

        assertNull(DatabaseManager.findProductDefine("ja", "AB1"))
        assertEquals("CD", DatabaseManager.findProductDefine("ja", "CD1")?.productCode)
    }

    @Test
    fun findMessageDefineTakesTheDisplayTypeOrAllWithinIdAndLanguage() {
        // Four rows: E1 in ja under both display types, E1 in en under displayTypeAll, and E2 in
        // ja.
        DatabaseManager.saveMessageDefines(listOf(
            message("E1", "ja", MessageDefine.displayTypeShown, "shown"),
            message("E1", "ja", MessageDefine.displayTypeHidden, "hidden"),
            message("E1", "en", MessageDefine.displayTypeAll, "english"),
            message("E2", "ja", MessageDefine.displayTypeAll, "other id")
        ))

        // For ja and E1 the boolean chooses the shown or the hidden row; for en only the all-types
        // row exists and is returned; an id with no rows returns null.
        assertEquals("shown", DatabaseManager.findMessageDefine("ja", "E1", true)?.title)
        assertEquals("hidden", DatabaseManager.findMessageDefine("ja", "E1", false)?.title)
        assertEquals("english", DatabaseManager.findMessageDefine("en", "E1", true)?.title)
        assertNull(DatabaseManager.findMessageDefine("ja", "E3", true))
    }

    @Test
    fun saveCustomSearchPutsTheNewEntryFirst() {
        // Each save inserts at index 0 and pushes older entries down, so after A and then B the
        // list is B, A with indexes 0 and 1.
        DatabaseManager.saveCustomSearch(search("A"))
        DatabaseManager.saveCustomSearch(search("B"))

        val list = DatabaseManager.getCustomSearches()
        assertEquals(listOf("B", "A"), list.map { it.name })
        assertEquals(listOf(0, 1), list.map { it.sortIndex })
    }

    @Test
    fun updateCustomSearchesDropsMissingEntriesAndKeepsTheEditedOrder() {
        // Saving C, B and A leaves the order A, B, C, so the destructuring reads a as A and c as
        // C.
        listOf("C", "B", "A").forEach { DatabaseManager.saveCustomSearch(search(it)) }
        val (a, _, c) = DatabaseManager.getCustomSearches()

        // B is left out and is therefore deleted, and the list order, C before A, becomes the new
        // sort order.
        DatabaseManager.updateCustomSearches(listOf(c, a))

        val list = DatabaseManager.getCustomSearches()
        assertEquals(listOf("C", "A"), list.map { it.name })
        // Indexes are renumbered from 0, with no gap where B was.
        assertEquals(listOf(0, 1), list.map { it.sortIndex })
    }

    private fun message(id: String, lang: String, type: String, text: String) = MessageDefine().apply {
        messageId = id; language = lang; displayType = type; title = text
    }

    private fun search(searchName: String) = CustomSearch().apply { name = searchName }
}
