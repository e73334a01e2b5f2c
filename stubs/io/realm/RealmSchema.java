/*
 * Stands in for Realm Java's io.realm.RealmSchema (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Records the classes a migration creates. */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema objectSchema = new RealmObjectSchema(className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /** Null when the class is not in the schema. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
