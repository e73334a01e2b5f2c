package jp.co.jalrelin.exreserve.realm

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Sets up the app's Realm: the default configuration at the last schema version, with
 * [DatabaseMigration] bringing older databases up to it.
 */
object Database {
    private const val SCHEMA_VERSION = 5L

    fun init(context: Context) {
        Realm.init(context)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(DatabaseMigration())
                .build()
        )
    }
}
