package jp.co.jalrelin.exreserve.realm.legacy

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import jp.co.jalrelin.exreserve.realm.model.CustomSearch
import jp.co.jalrelin.exreserve.realm.model.MessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine

object DatabaseManager {
    /**
     * Returns false after printing any exception, and true once every step has run.
     */
    fun saveProductDefines(list: List<ProductDefine>): Boolean {
        val realm = Realm.u0()

        try {
            realm.a()

            // 既存削除し置き換え
            realm.r0(ProductDefine::class.java)
            for (item in list) {
                realm.A0(item)
            }

            realm.j()
            realm.close()
            return true
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
            return false
        }
    }

    fun findProductDefine(language: String, ticketCode: String): ProductDefine? {
        // Two-character product code, as in DatabaseManagerImpl.findProduct. A shorter ticketCode
        // throws.
        val productCodeExtract = ticketCode.substring(IntRange(0, 1))
        val realm = Realm.u0()
        return realm.D0(ProductDefine::class.java).f(
            ProductDefine.productCodeField,
            productCodeExtract
        ).f(
            ProductDefine.languageField,
            language
        ).i()
    }

    fun saveMessageDefines(list: List<MessageDefine>): Boolean {
        val realm = Realm.u0()

        try {
            realm.a()

            // 既存削除し置き換え
            realm.r0(MessageDefine::class.java)
            for (item in list) {
                realm.A0(item)
            }

            realm.j()
            realm.close()
            return true
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
            return false
        }
    }

    fun findMessageDefine(
        language: String,
        messageId: String,
        isDisplay: Boolean
    ): MessageDefine? {
        val realm = Realm.u0()

        // isDisplay selects displayTypeShown or displayTypeHidden as the compared value.
        // displayTypeAll is compared in either case.
        return realm.D0(MessageDefine::class.java).f(MessageDefine.messageIdField, messageId).f(
            MessageDefine.languageField,
            language
        ).h().m().f(
            MessageDefine.displayTypeField,
            if (isDisplay) MessageDefine.displayTypeShown else MessageDefine.displayTypeHidden
        ).m().f(
            MessageDefine.displayTypeField,
            MessageDefine.displayTypeAll
        ).i()
    }

    fun getCustomSearches(): RealmResults<CustomSearch> {
        val realm = Realm.u0()
        // Ordered by ascending sortIndex, which the renumbering below depends on.
        return realm.D0(CustomSearch::class.java).n("sortIndex", Sort.ASCENDING).h()
    }

    fun saveCustomSearch(customSearch: CustomSearch): Boolean {
        val realm = Realm.u0()

        try {
            // Every existing entry moves down one, e.g. 0,1,2 becomes 1,2,3, leaving 0 free.
            // customSearch keeps the sortIndex it was given.
            val list = getCustomSearches()
            realm.a()
            for (item in list) {
                item.sortIndex = item.sortIndex + 1
                realm.n0(item)
            }
            realm.n0(customSearch)
            realm.j()
            realm.close()
            return true
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
            return false
        }
    }

    /**
     * Renumbers from 0 in ascending order, e.g. 0,2,5 becomes 0,1,2, closing gaps left by
     * deletions.
     */
    private fun refreshSortIndexes() {
        val realm = Realm.u0()
        val list = getCustomSearches()
        realm.a()

        var i = 0
        for (item in list) {
            item.sortIndex = i
            realm.n0(item)
            i++
        }

        realm.j()
        realm.close()
    }

    fun updateCustomSearches(edited: List<CustomSearch>) {
        // Copied so the snapshot stays fixed before any entries are removed.
        val old = getCustomSearches().toList()

        val deleted = mutableListOf<CustomSearch>()

        // Old entries are matched to edited ones by sortIndex, not identity. Any old sortIndex
        // absent from edited is deleted.
        for (item in old) {
            if (edited.map { it.sortIndex }
                    .contains(item.sortIndex)) continue
            deleted.add(item)
        }

        val realm = Realm.u0()
        realm.s0 {
            for (item in deleted) {
                item.C()
            }

            // Edited entries take indexes in list order, e.g. three items get 0, 1 and 2.
            var i = 0
            for (item in edited) {
                item.sortIndex = i
                i++
            }
        }

        realm.close()

        // A final pass renumbers all stored entries contiguously from 0.
        refreshSortIndexes()
    }

}
