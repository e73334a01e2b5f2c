/*
 * Stands in for Realm Java's io.realm.RealmObject (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

/** Base of the models; a model's instance fields are its stored fields. */
public abstract class RealmObject {
    /** The store holding this object; null while unmanaged or after deletion. */
    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalStateException(
                "Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.remove(this);
    }
}
