package jp.co.jalrelin.exreserve.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration
import jp.co.jalrelin.exreserve.realm.model.MessageDefine

class DatabaseMigration : RealmMigration {
    /**
     * Returns without changes when realm is null.
     */
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        // 旧バージョンから1段階ずつスキーマを更新する

        val schema = realm?.E() ?: return
        // These are the primitive boolean and int classes, not the boxed java.lang types.
        val bool = Boolean::class.java.kotlin.javaPrimitiveType!!
        val int = Int::class.java.kotlin.javaPrimitiveType!!
        // Each block advances version, so the checks fall through. An old database runs every
        // later step in one call, e.g. oldVersion 2 applies steps 2, 3 and 4.
        var version = oldVersion

        if (version == 0L) {
            // The initializer still reads the outer schema. The new name shadows it only inside
            // this block.
            val schema = schema.c("CustomSearch")
            schema.a("sortIndex", int)
            schema.a("name", String::class.java).j("name", true)
            schema.a("hour", String::class.java)
            schema.a("minute", String::class.java)
            schema.a("isArrival", bool)
            schema.a("departureStation", String::class.java)
            schema.a("arrivalStation", String::class.java)
            schema.a("adultsCount", int).i("adultsCount", true)
            schema.a("childrenCount", int).i("childrenCount", true)
            schema.a("isEExpressTicket", bool)
            schema.a("isSmoking", bool)
            schema.a("isOnlySlower", bool)

            version++
        }

        if (version == 1L) {
            val objectSchema = schema.c("LocalizeMessageDefine")
            objectSchema.a("messageId", String::class.java).j("messageId", true)
            objectSchema.a("jpMessage", String::class.java).j("jpMessage", true)
            objectSchema.a("enMessage", String::class.java).j("enMessage", true)

            // schema2 may be null, in which case these field calls are skipped.
            val schema2 = schema.e("MessageDefine")
            schema2?.i(MessageDefine.messageIdField, false)
            schema2?.i(MessageDefine.languageField, false)
            schema2?.i(MessageDefine.displayTypeField, false)
            schema2?.i(MessageDefine.titleField, false)
            schema2?.i(MessageDefine.messageField, false)
            schema2?.i(MessageDefine.detailField, false)

            version++
        }

        if (version == 2L) {
            val schema2 = schema.e("CustomSearch")
            schema2?.a("isNoTransit", bool)

            version++
        }

        if (version == 3L) {
            val schema2 = schema.c("RiskBasedCookie")
            schema2.a("memberTypeValue", int)
            schema2.a("cookieValue", String::class.java).j("cookieValue", true)
            schema2.a("expiryDateValue", String::class.java).j("expiryDateValue", true)

            version++
        }

        // This is the last step, so version is not advanced. A new step needs version++ added here
        // before its own block.
        if (version == 4L) {
            val schema = schema.c("LocalizeTicketMessageDefine")
            schema.a("messageId", String::class.java).j("messageId", true)
            schema.a("jpMessage", String::class.java).j("jpMessage", true)
            schema.a("enMessage", String::class.java).j("enMessage", true)
        }
    }
}
