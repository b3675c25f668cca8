// Part of the stand-in for Realm Java (io.realm): the in-memory data of one named Realm, which
// takes the place of the Realm file and its native core. Rows are kept per model class; a stored
// row is never changed in place, so a reader's snapshot stays as it was.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> PERSISTED_FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS_BY_NAME = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Field[]> PRIMARY_KEYS = new ConcurrentHashMap<>();

    final String name;
    private final byte[] key;
    /** One write transaction at a time, as in Realm. */
    final ReentrantLock writeLock = new ReentrantLock();
    /** Committed rows by model class; replaced as a whole on every commit. */
    private Map<Class<?>, List<Object>> committed = new HashMap<>();

    private RealmStore(String name, byte[] key) {
        this.name = name;
        this.key = key;
    }

    /** The store of the configuration's Realm; the first opener sets its key, later ones must match. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        String name = configuration.getRealmFileName();
        byte[] key = configuration.getEncryptionKey();
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore(name, key);
            STORES.put(name, store);
        } else if (!Arrays.equals(store.key, key)) {
            throw new IllegalArgumentException("Illegal Realm encryption key for " + name);
        }
        return store;
    }

    synchronized Map<Class<?>, List<Object>> committed() {
        return committed;
    }

    synchronized void publish(Map<Class<?>, List<Object>> rows) {
        committed = rows;
    }

    /** A working copy of the committed rows for a write transaction. */
    synchronized Map<Class<?>, List<Object>> workingCopy() {
        Map<Class<?>, List<Object>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : committed.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    // ---- model reflection ----

    /** The fields Realm persists: not static, not transient, not @Ignore, up the class chain. */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = PERSISTED_FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            fields = Collections.unmodifiableList(fields);
            PERSISTED_FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String fieldName) {
        Map<String, Field> byName = FIELDS_BY_NAME.get(clazz);
        if (byName == null) {
            byName = new HashMap<>();
            for (Field field : persistedFields(clazz)) {
                byName.putIfAbsent(field.getName(), field);
            }
            FIELDS_BY_NAME.put(clazz, byName);
        }
        Field field = byName.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
        }
        return field;
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The @PrimaryKey field of the class, or null when it has none. */
    static Field primaryKey(Class<?> clazz) {
        Field[] holder = PRIMARY_KEYS.get(clazz);
        if (holder == null) {
            holder = new Field[1];
            for (Field field : persistedFields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    holder[0] = field;
                    break;
                }
            }
            PRIMARY_KEYS.put(clazz, holder);
        }
        return holder[0];
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    /** A copy of a model graph that no Realm holds, as Realm.copyFromRealm gives. */
    static Object detachedCopy(Object source, IdentityHashMap<Object, Object> copies) {
        if (source == null) {
            return null;
        }
        Object done = copies.get(source);
        if (done != null) {
            return done;
        }
        Object copy = newInstance(source.getClass());
        copies.put(source, copy);
        for (Field field : persistedFields(source.getClass())) {
            set(field, copy, copyValue(get(field, source), copies));
        }
        return copy;
    }

    private static Object copyValue(Object value, IdentityHashMap<Object, Object> copies) {
        if (value instanceof RealmModel) {
            return detachedCopy(value, copies);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element, copies));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /**
     * Stores a copy of the object, and of the objects it links to, into the working rows: a row
     * with the same primary key is replaced, otherwise the copy is added. Returns the stored copy.
     */
    static Object storeCopy(Map<Class<?>, List<Object>> rows, Object source, IdentityHashMap<Object, Object> stored) {
        Object done = stored.get(source);
        if (done != null) {
            return done;
        }
        Class<?> clazz = source.getClass();
        Object copy = newInstance(clazz);
        stored.put(source, copy);
        for (Field field : persistedFields(clazz)) {
            set(field, copy, storeValue(rows, get(field, source), stored));
        }
        List<Object> table = rows.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            rows.put(clazz, table);
        }
        Field primaryKey = primaryKey(clazz);
        if (primaryKey != null) {
            Object keyValue = get(primaryKey, copy);
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(get(primaryKey, table.get(i)), keyValue)) {
                    table.set(i, copy);
                    return copy;
                }
            }
        }
        table.add(copy);
        return copy;
    }

    private static Object storeValue(Map<Class<?>, List<Object>> rows, Object value, IdentityHashMap<Object, Object> stored) {
        if (value instanceof RealmModel) {
            return storeCopy(rows, value, stored);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(storeValue(rows, element, stored));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }
}
