/*
 * Stands in for Realm Java's io.realm.RealmObjectSchema (io.realm:realm-android-library 10.x): Realm's native
 * library (librealm-jni) cannot load on the JVM. Part of the small in-memory store in Realm.java,
 * with the members the app calls.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Records a class's fields, their types and whether each may hold null. */
public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fieldTypes = new HashMap<>();
    private final Map<String, Boolean> nullable = new HashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    /** Primitive fields start required, all others nullable. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fieldTypes.containsKey(fieldName)) throw new IllegalArgumentException(
                "Field already exists in '" + className + "': " + fieldName);
        fieldTypes.put(fieldName, fieldType);
        nullable.put(fieldName, !fieldType.isPrimitive());
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        return setNullable(fieldName, !required);
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        if (!fieldTypes.containsKey(fieldName)) throw new IllegalArgumentException(
                "Field name doesn't exist on object '" + className + "': " + fieldName);
        this.nullable.put(fieldName, nullable);
        return this;
    }
}
