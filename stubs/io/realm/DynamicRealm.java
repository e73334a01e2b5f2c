/*
 * Stands in for Realm Java's io.realm.DynamicRealm (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

/** The view of a store that a migration gets: its schema. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
