/*
 * Upgrades the Realm schema one version at a time, starting from the stored version. Each block
 * runs only when the local counter equals its starting version, then increments the counter, so
 * one call can chain several steps: oldVersion 2 runs the steps from 2, 3 and 4. newVersion is
 * never read, and a null realm returns without any change. The step from 4 does not increment the
 * counter.
 */
package jp.co.jalrelin.exreserve.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration
import jp.co.jalrelin.exreserve.realm.model.MessageDefine

class DatabaseMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        // 旧バージョンから1段階ずつスキーマを更新する

        val schema = realm?.getSchema() ?: return
        // Primitive boolean and int classes make the added fields non-null primitives, unless
        // setNullable later marks them nullable.
        val bool = Boolean::class.java.kotlin.javaPrimitiveType!!
        val int = Int::class.java.kotlin.javaPrimitiveType!!
        var version = oldVersion

        // Step from 0 creates CustomSearch, with name required and the two passenger counts
        // nullable. Inside this block, schema is the new object schema and shadows the outer
        // RealmSchema.
        if (version == 0L) {
            val schema = schema.create("CustomSearch")
            schema.addField("sortIndex", int)
            schema.addField("name", String::class.java).setRequired("name", true)
            schema.addField("hour", String::class.java)
            schema.addField("minute", String::class.java)
            schema.addField("isArrival", bool)
            schema.addField("departureStation", String::class.java)
            schema.addField("arrivalStation", String::class.java)
            schema.addField("adultsCount", int).setNullable("adultsCount", true)
            schema.addField("childrenCount", int).setNullable("childrenCount", true)
            schema.addField("isEExpressTicket", bool)
            schema.addField("isSmoking", bool)
            schema.addField("isOnlySlower", bool)

            version++
        }

        // Step from 1 adds LocalizeMessageDefine with three required strings and makes six
        // MessageDefine fields required. If the MessageDefine class is absent, get returns null
        // and those calls are skipped.
        if (version == 1L) {
            val objectSchema = schema.create("LocalizeMessageDefine")
            objectSchema.addField("messageId", String::class.java).setRequired("messageId", true)
            objectSchema.addField("jpMessage", String::class.java).setRequired("jpMessage", true)
            objectSchema.addField("enMessage", String::class.java).setRequired("enMessage", true)

            val schema2 = schema.get("MessageDefine")
            schema2?.setNullable(MessageDefine.messageIdField, false)
            schema2?.setNullable(MessageDefine.languageField, false)
            schema2?.setNullable(MessageDefine.displayTypeField, false)
            schema2?.setNullable(MessageDefine.titleField, false)
            schema2?.setNullable(MessageDefine.messageField, false)
            schema2?.setNullable(MessageDefine.detailField, false)

            version++
        }

        // Step from 2 adds isNoTransit to CustomSearch, and is silently skipped if that class is
        // absent.
        if (version == 2L) {
            val schema2 = schema.get("CustomSearch")
            schema2?.addField("isNoTransit", bool)

            version++
        }

        // Step from 3 creates RiskBasedCookie, whose memberTypeValue int is the field that
        // RiskBasedDataManagerImpl queries by.
        if (version == 3L) {
            val schema2 = schema.create("RiskBasedCookie")
            schema2.addField("memberTypeValue", int)
            schema2.addField("cookieValue", String::class.java).setRequired("cookieValue", true)
            schema2.addField("expiryDateValue", String::class.java).setRequired("expiryDateValue", true)

            version++
        }

        // Step from 4 creates LocalizeTicketMessageDefine with the same three required strings as
        // LocalizeMessageDefine. It does not increment version, so any later step must add
        // version++ here.
        if (version == 4L) {
            val schema = schema.create("LocalizeTicketMessageDefine")
            schema.addField("messageId", String::class.java).setRequired("messageId", true)
            schema.addField("jpMessage", String::class.java).setRequired("jpMessage", true)
            schema.addField("enMessage", String::class.java).setRequired("enMessage", true)
        }
    }
}
