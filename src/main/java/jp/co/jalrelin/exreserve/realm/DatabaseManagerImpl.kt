/*
 * Stores and looks up localized messages, localized ticket messages and product definitions in the
 * default Realm. Each write opens its own Realm and does all of its work in one transaction. On
 * any exception it cancels that transaction and prints the stack trace, so callers never see the
 * error, and the Realm is closed in finally. Each lookup copies the first match out of Realm
 * before the instance closes, and returns that copy or null.
 */
package jp.co.jalrelin.exreserve.realm

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine

class DatabaseManagerImpl : DatabaseManager {
    override fun saveLocalizeMessages(list: List<LocalizeMessageDefine>) {
        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()

            for (item in list) {
                // insertOrUpdate overwrites an object whose primary key matches, if the model
                // declares one. Rows that are not in the list are kept, so deleteLocalizeMessages
                // must be called first to clear the table.
                realm.insertOrUpdate(item)
            }

            realm.commitTransaction()
        } catch (ex: Exception) {
            // Rolling back means none of the list is stored when any item fails, rather than only
            // part of it.
            realm.cancelTransaction()
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    override fun deleteLocalizeTicketMessages() {
        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()
            // Removes every LocalizeTicketMessageDefine row and leaves the other tables unchanged.
            realm.delete(LocalizeTicketMessageDefine::class.java)
            realm.commitTransaction()
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    override fun findLocalizeMessage(messageId: String): LocalizeMessageDefine? {
        // use closes the Realm on return, which would invalidate a managed object, so
        // copyFromRealm hands back a detached copy. When nothing matches, the result is null.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(LocalizeMessageDefine::class.java).equalTo("messageId", messageId).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    override fun saveLocalizeTicketMessages(list: List<LocalizeTicketMessageDefine>) {
        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()
            for (item in list) {
                realm.insertOrUpdate(item)
            }

            realm.commitTransaction()
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    override fun findLocalizeTicketMessage(messageId: String): LocalizeTicketMessageDefine? {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(LocalizeTicketMessageDefine::class.java).equalTo("messageId", messageId).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    override fun findProduct(language: String, ticketCode: String): ProductDefine? {
        // The product code is the first two characters, so ticketCode "AB123" gives "AB". A
        // ticketCode shorter than two characters throws StringIndexOutOfBoundsException here, and
        // nothing catches it.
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

    override fun deleteLocalizeMessages() {
        val realm = Realm.getDefaultInstance()

        try {
            realm.beginTransaction()
            realm.delete(LocalizeMessageDefine::class.java)
            realm.commitTransaction()
        } catch (ex: Exception) {
            realm.cancelTransaction()
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }
}
