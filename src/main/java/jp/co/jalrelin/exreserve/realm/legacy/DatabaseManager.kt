/*
 * Singleton helpers over the default Realm for product definitions, message definitions and saved
 * custom searches. Product and message saves replace the whole table and return success as a
 * Boolean. The finds return detached copies of the first match. Custom searches are ordered by
 * sortIndex, and every method that adds or edits searches adjusts those indexes.
 */
package jp.co.jalrelin.exreserve.realm.legacy

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import jp.co.jalrelin.exreserve.realm.model.CustomSearch
import jp.co.jalrelin.exreserve.realm.model.MessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine

object DatabaseManager {
    fun saveProductDefines(list: List<ProductDefine>): Boolean {
        val realm = Realm.getDefaultInstance()

        try {
            // The delete and the inserts share one transaction, so after commit the table holds
            // only the listed items. On failure, cancelTransaction keeps the old rows.
            realm.beginTransaction()

            // 既存削除し置き換え
            realm.delete(ProductDefine::class.java)
            for (item in list) {
                realm.insertOrUpdate(item)
            }

            realm.commitTransaction()
            realm.close()
            return true
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
            realm.close()
            return false
        }
    }

    fun findProductDefine(language: String, ticketCode: String): ProductDefine? {
        // Uses the same two-character product code as DatabaseManagerImpl.findProduct, so "AB123"
        // matches "AB". Shorter ticket codes throw.
        val productCodeExtract = ticketCode.substring(IntRange(0, 1))
        return Realm.getDefaultInstance().use { realm ->
            realm.where(ProductDefine::class.java).equalTo(
                ProductDefine.productCodeField,
                productCodeExtract
            ).equalTo(
                ProductDefine.languageField,
                language
            ).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    fun saveMessageDefines(list: List<MessageDefine>): Boolean {
        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()

            // 既存削除し置き換え
            realm.delete(MessageDefine::class.java)
            for (item in list) {
                realm.insertOrUpdate(item)
            }

            realm.commitTransaction()
            realm.close()
            return true
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
            realm.close()
            return false
        }
    }

    fun findMessageDefine(
        language: String,
        messageId: String,
        isDisplay: Boolean
    ): MessageDefine? {
        // The query first narrows to the messageId and language. Among those rows it takes the
        // first whose displayType is the value chosen by isDisplay, or the value for all. For
        // example, isDisplay true accepts displayTypeShown or displayTypeAll.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(MessageDefine::class.java).equalTo(MessageDefine.messageIdField, messageId).equalTo(
                MessageDefine.languageField,
                language
            ).findAll().where().equalTo(
                MessageDefine.displayTypeField,
                if (isDisplay) MessageDefine.displayTypeShown else MessageDefine.displayTypeHidden
            ).or().equalTo(
                MessageDefine.displayTypeField,
                MessageDefine.displayTypeAll
            ).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    fun getCustomSearches(): RealmResults<CustomSearch> {
        val realm = Realm.getDefaultInstance()
        // The results are live and managed, and this Realm instance is left open so they stay
        // valid for the caller.
        return realm.where(CustomSearch::class.java).sort("sortIndex", Sort.ASCENDING).findAll()
    }

    fun saveCustomSearch(customSearch: CustomSearch): Boolean {
        val realm = Realm.getDefaultInstance()

        try {
            // Each existing entry moves down one place, so indexes 0 and 1 become 1 and 2.
            // customSearch is then stored with its own sortIndex as given.
            val list = getCustomSearches()
            realm.beginTransaction()
            for (item in list) {
                item.sortIndex = item.sortIndex + 1
                realm.copyToRealm(item)
            }
            realm.copyToRealm(customSearch)
            realm.commitTransaction()
            realm.close()
            return true
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
            realm.close()
            return false
        }
    }

    /**
     * Renumbers every stored search as 0, 1, 2… in its current sortIndex order, which closes gaps:
     * 0, 2, 5 becomes 0, 1, 2.
     */
    private fun refreshSortIndexes() {
        val realm = Realm.getDefaultInstance()
        val list = getCustomSearches()
        realm.beginTransaction()

        var i = 0
        for (item in list) {
            item.sortIndex = i
            realm.copyToRealm(item)
            i++
        }

        realm.commitTransaction()
        realm.close()
    }

    fun updateCustomSearches(edited: List<CustomSearch>) {
        val old = getCustomSearches().toList()

        val deleted = mutableListOf<CustomSearch>()

        // An old entry is kept only if some edited item has the same sortIndex. With old entries
        // 0, 1, 2 and edited indexes 0 and 2, the entry at 1 is deleted.
        for (item in old) {
            if (edited.map { it.sortIndex }
                    .contains(item.sortIndex)) continue
            deleted.add(item)
        }

        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            for (item in deleted) {
                item.deleteFromRealm()
            }

            // The edited items are renumbered in list order. This changes stored rows only for
            // items that are managed objects of this Realm.
            var i = 0
            for (item in edited) {
                item.sortIndex = i
                i++
            }
        }

        realm.close()

        // Runs in its own transaction after this Realm has closed, and makes the remaining indexes
        // contiguous.
        refreshSortIndexes()
    }

}
