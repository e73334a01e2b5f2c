/*
 * Stands in for Realm Java's io.realm.RealmQuery (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Conditions joined by AND; or() starts another AND group, so a.b.or().c reads (a AND b) OR c.
 * Fields are read by name.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<E> base;
    private final List<List<Object[]>> groups = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    /** base: the rows to query, or null for the class's whole table. */
    RealmQuery(Realm.Store store, Class<E> clazz, List<E> base) {
        this.store = store;
        this.clazz = clazz;
        this.base = base;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = Realm.Store.field(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, find());
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        groups.get(groups.size() - 1).add(new Object[]{Realm.Store.field(clazz, fieldName), value});
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<E> find() {
        List<E> rows = base != null ? base : (List<E>) store.rows(clazz);
        List<E> found = new ArrayList<>();
        for (E row : rows) {
            if (row.store == store && matches(row)) found.add(row);
        }
        if (sortField != null) {
            Comparator<E> order = Comparator.comparing(row -> (Comparable<Object>) read(sortField, row),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return found;
    }

    private boolean matches(E row) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] condition : group) {
                if (!java.util.Objects.equals(read((Field) condition[0], row), condition[1])) all = false;
            }
            if (all) return true;
        }
        return false;
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
