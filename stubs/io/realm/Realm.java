/*
 * Stands in for Realm Java's io.realm.Realm (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. A small in-memory store with the members the app
 * calls; the data lives as long as the process. Models have no primary keys here.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    /** Opens the default configuration's store; an older store is first migrated to its schema version. */
    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration config = defaultConfiguration;
        if (config == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        Store store = STORES.get(config.name);
        if (store == null) {
            store = new Store(config.schemaVersion);
            STORES.put(config.name, store);
        } else if (store.version > config.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                    + " is less than last set version " + store.version + ".");
        } else if (store.version < config.schemaVersion) {
            if (config.migration == null) throw new IllegalStateException("Migration is required to go from version "
                    + store.version + " to " + config.schemaVersion + ", but none was provided.");
            config.migration.migrate(new DynamicRealm(store.schema), store.version, config.schemaVersion);
            store.version = config.schemaVersion;
        }
        // Each call makes a new instance that only its own close() shuts; Realm caches one
        // instance per thread, counts the opens, keeps it open until each is closed, and throws
        // when an instance is used on another thread.
        return new Realm(store);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.end(false);
    }

    /** Rolls the store back to its state at beginTransaction(). */
    public void cancelTransaction() {
        checkOpen();
        store.end(true);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (store.isWriter()) cancelTransaction();
            throw e;
        }
    }

    public void insert(RealmObject object) {
        checkOpen();
        store.add(object);
    }

    /** Without primary keys there is nothing to update, so this inserts as insert() does. */
    public void insertOrUpdate(RealmObject object) {
        insert(object);
    }

    /** Returns the managed copy; an object already managed here is returned as it is. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        return store.add(object);
    }

    /** Returns an unmanaged copy of an object managed here; it stays readable after close(). */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        if (object.store != store) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        // The copy is shallow: a field holding another model object or a list keeps the very same
        // object, whereas Realm copies linked objects down to their full depth.
        return Store.copyOf(object);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        store.removeAll(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz, null);
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * One store's tables of managed objects. Writes take the store's write lock (one writing thread at
     * a time; others wait) and a snapshot that cancelTransaction() restores. Reads see the rows as
     * they stand.
     */
    static final class Store {
        long version;
        final RealmSchema schema = new RealmSchema();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Thread writer;
        private Map<Class<?>, List<RealmObject>> savedTables;
        private Map<RealmObject, Object[]> savedValues;

        Store(long version) {
            this.version = version;
        }

        synchronized void begin() {
            if (isWriter()) throw new IllegalStateException("The Realm is already in a write transaction");
            while (writer != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            writer = Thread.currentThread();
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject row : table.getValue()) savedValues.put(row, values(row));
            }
        }

        synchronized void end(boolean rollback) {
            checkWriter();
            if (rollback) {
                for (List<RealmObject> rows : tables.values()) for (RealmObject row : rows) row.store = null;
                tables.clear();
                tables.putAll(savedTables);
                for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
                    saved.getKey().store = this;
                    setValues(saved.getKey(), saved.getValue());
                }
            }
            writer = null;
            savedTables = null;
            savedValues = null;
            notifyAll();
        }

        synchronized boolean isWriter() {
            return writer == Thread.currentThread();
        }

        synchronized void checkWriter() {
            if (!isWriter()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }

        synchronized <E extends RealmObject> E add(E object) {
            checkWriter();
            if (object.store == this) return object;
            E copy = copyOf(object);
            copy.store = this;
            table(object.getClass()).add(copy);
            return copy;
        }

        synchronized void remove(RealmObject object) {
            checkWriter();
            table(object.getClass()).removeIf(row -> row == object);
            object.store = null;
        }

        synchronized void removeAll(Class<?> clazz) {
            checkWriter();
            for (RealmObject row : table(clazz)) row.store = null;
            table(clazz).clear();
        }

        /**
         * Another thread reading here while a write transaction is open sees its uncommitted rows;
         * Realm shows other threads only committed versions.
         */
        synchronized List<RealmObject> rows(Class<?> clazz) {
            return new ArrayList<>(table(clazz));
        }

        private List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        /** The persisted fields: the model's instance fields below RealmObject. */
        static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) if (field.getName().equals(name)) return field;
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
        }

        /** A new, unmanaged object of the same class holding the same values. */
        @SuppressWarnings("unchecked")
        static <E extends RealmObject> E copyOf(E object) {
            E copy;
            try {
                java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                copy = (E) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("A RealmObject needs a constructor without arguments: " + object.getClass(), e);
            }
            setValues(copy, values(object));
            return copy;
        }

        private static Object[] values(RealmObject object) {
            List<Field> fields = fields(object.getClass());
            Object[] values = new Object[fields.size()];
            try {
                for (int i = 0; i < values.length; i++) values[i] = fields.get(i).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        private static void setValues(RealmObject object, Object[] values) {
            List<Field> fields = fields(object.getClass());
            try {
                for (int i = 0; i < values.length; i++) fields.get(i).set(object, values[i]);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
