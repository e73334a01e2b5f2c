/*
 * Stands in for Realm Java's io.realm.RealmResults (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The rows a query found, as they were when it ran. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm.Store store, Class<E> clazz, List<E> rows) {
        this.store = store;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** A query over these rows. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, clazz, rows);
    }
}
