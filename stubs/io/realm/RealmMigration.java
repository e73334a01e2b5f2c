/*
 * Stands in for Realm Java's io.realm.RealmMigration (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
