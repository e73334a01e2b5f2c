package jp.co.jalrelin.exreserve.realm

import io.realm.Realm
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine
import jp.co.jalrelin.exreserve.realm.model.ProductDefine

class DatabaseManagerImpl : DatabaseManager {
    /**
     * Exceptions are printed and swallowed, so callers get no signal that the save failed. An
     * empty list runs the same steps with nothing written.
     */
    override fun saveLocalizeMessages(list: List<LocalizeMessageDefine>) {
        val realm = Realm.u0()

        try {
            realm.a()

            for (item in list) {
                realm.A0(item)
            }

            realm.j()
            realm.close()
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
        }
    }

    /**
     * Clears every LocalizeTicketMessageDefine record. Failures are only printed.
     */
    override fun deleteLocalizeTicketMessages() {
        val realm = Realm.u0()

        try {
            realm.a()
            realm.r0(LocalizeTicketMessageDefine::class.java)
            realm.j()
            realm.close()
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
        }
    }

    override fun findLocalizeMessage(messageId: String): LocalizeMessageDefine? {
        return Realm.u0().D0(LocalizeMessageDefine::class.java).f("messageId", messageId).i()
    }

    override fun saveLocalizeTicketMessages(list: List<LocalizeTicketMessageDefine>) {
        val realm = Realm.u0()

        try {
            realm.a()
            for (item in list) {
                realm.A0(item)
            }

            realm.j()
            realm.close()
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
        }
    }

    override fun findLocalizeTicketMessage(messageId: String): LocalizeTicketMessageDefine? {
        return Realm.u0().D0(LocalizeTicketMessageDefine::class.java).f("messageId", messageId).i()
    }

    /**
     * Products are keyed by language plus the first two characters of ticketCode, e.g. "AB123"
     * looks up product code "AB".
     */
    override fun findProduct(language: String, ticketCode: String): ProductDefine? {
        // IntRange(0, 1) is inclusive, so a ticketCode shorter than two characters throws
        // StringIndexOutOfBoundsException.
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

    override fun deleteLocalizeMessages() {
        val realm = Realm.u0()

        try {
            realm.a()
            realm.r0(LocalizeMessageDefine::class.java)
            realm.j()
            realm.close()
        } catch (ex: Exception) {
            realm.b()
            ex.printStackTrace()
        }
    }
}
