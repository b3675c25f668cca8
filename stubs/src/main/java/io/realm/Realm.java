// Stand-in for Realm Java's io.realm.Realm (realm-android-library, whose native core loads only on
// a phone): an in-memory Realm. Data lives in a RealmStore per configuration name for the life of
// the process. As in Realm, getInstance hands each thread one reference-counted instance per
// configuration, writes need a write transaction (one at a time per Realm), and other readers see
// a transaction's writes only after commitTransaction.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    /** This thread's open instances by Realm name. */
    private static final ThreadLocal<Map<String, Realm>> THREAD_REALMS = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private final Thread thread;
    private int references;
    /** The rows this instance writes to while in a write transaction, else null. */
    private Map<Class<?>, List<Object>> working;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        this.thread = Thread.currentThread();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> realms = THREAD_REALMS.get();
        Realm realm = realms.get(configuration.getRealmFileName());
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration));
            realms.put(configuration.getRealmFileName(), realm);
        }
        realm.references++;
        return realm;
    }

    /** The open instance of this thread that holds the object as a stored row, or null. */
    static Realm managing(Object object) {
        for (Realm realm : THREAD_REALMS.get().values()) {
            if (realm.indexOf(object) >= 0) {
                return realm;
            }
        }
        return null;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /** Closes one reference; the instance closes with the last one, cancelling an open transaction. */
    public void close() {
        checkThread();
        if (references == 0) {
            return;
        }
        if (--references == 0) {
            if (working != null) {
                cancelTransaction();
            }
            THREAD_REALMS.get().remove(configuration.getRealmFileName());
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    public void beginTransaction() {
        checkOpen();
        if (working != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.name);
        }
        store.writeLock.lock();
        working = store.workingCopy();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.publish(working);
        working = null;
        store.writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        working = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return working != null;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        if (!configuration.isInSchema(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return new RealmQuery<>(this, clazz);
    }

    /** Stores the object (and the objects it links to), replacing a row with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        checkWrite(object);
        RealmStore.storeCopy(working, object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        IdentityHashMap<Object, Object> stored = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            checkWrite(object);
            RealmStore.storeCopy(working, object, stored);
        }
    }

    /**
     * Stores the object like insertOrUpdate and returns the stored (managed) object. As in Realm,
     * the class must have a primary key. An object this Realm already holds is returned as it is
     * (in Realm such objects are proxies that callers hand on without copying).
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkWrite(object);
        if (indexOf(object) >= 0) {
            return object;
        }
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        @SuppressWarnings("unchecked")
        E managed = (E) RealmStore.storeCopy(working, object, new IdentityHashMap<>());
        return managed;
    }

    /** A copy of the object that no Realm holds, with the objects it links to copied as well. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        @SuppressWarnings("unchecked")
        E copy = (E) RealmStore.detachedCopy(object, new IdentityHashMap<>());
        return copy;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> copied = new IdentityHashMap<>();
        for (E object : objects) {
            @SuppressWarnings("unchecked")
            E copy = (E) RealmStore.detachedCopy(object, copied);
            copies.add(copy);
        }
        return copies;
    }

    // ---- used by RealmQuery and RealmObject ----

    /** The rows of a class as this instance sees them: its own writes inside a transaction. */
    List<Object> rows(Class<?> clazz) {
        checkOpen();
        Map<Class<?>, List<Object>> rows = working != null ? working : store.committed();
        List<Object> table = rows.get(clazz);
        return table == null ? Collections.emptyList() : table;
    }

    void delete(Object object) {
        checkInTransaction();
        List<Object> table = working.get(object.getClass());
        int index = indexOf(object);
        if (table == null || index < 0) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        table.remove(index);
    }

    private int indexOf(Object object) {
        if (references == 0) {
            return -1;
        }
        List<Object> table = rows(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private void checkThread() {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    private void checkOpen() {
        checkThread();
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (working == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkWrite(RealmModel object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (!configuration.isInSchema(object.getClass())) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " is not part of the schema for this Realm");
        }
    }
}
