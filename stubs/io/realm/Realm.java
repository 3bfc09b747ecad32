// Stand-in for the Realm database's io.realm.Realm (the library is not served here, and its native
// core cannot run on the host): a process-wide in-memory store of the app's model classes
// (db/model, RealmObject subclasses), each kept as a list of its stored objects in insertion
// order and keyed by the field annotated @PrimaryKey (found by reflection, as are the fields that
// queries name by their Kotlin property names). Every getDefaultInstance() is a handle on that
// one store. Objects that queries return ARE the stored objects, so setters called on them inside
// a transaction change the store.
// Threads: executeTransaction runs on the calling thread; executeTransactionAsync runs the
// transaction on a background thread (with its own Realm handle, in a transaction) and delivers
// OnSuccess / OnError on the main looper. Async query results and change listeners are also
// delivered on the main looper (see RealmResults), so under Robolectric the main looper must be
// idled, after any background transaction has finished, to see them.
// A transaction that throws is not rolled back; its exception reaches the caller (OnError for the
// async form).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.annotations.PrimaryKey;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** Guards the store; a transaction holds it from start to commit, so writes never interleave. */
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    /** The open handles whose change listeners hear of every commit. */
    private static final Set<Realm> OPEN = ConcurrentHashMap.newKeySet();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    /** Main-looper handler of a handle from getDefaultInstance; null for a background transaction's. */
    private final Handler handler;
    private final List<RealmResults<?>> listened = new CopyOnWriteArrayList<>();
    private volatile boolean closed;
    private boolean inTransaction;

    private Realm(Handler handler) {
        this.handler = handler;
    }

    /** The store lives in memory only, so an application starts with an empty one. */
    public static void init(Context context) {
        // Wipes every stored object; Realm's own init only sets up the library and its default
        // configuration, and does not touch data already stored on disk.
        synchronized (LOCK) {
            TABLES.clear();
            OPEN.clear();
        }
    }

    /**
     * Returns a new handle on every call. Realm's own getDefaultInstance gives back the same
     * reference-counted instance on a thread until each of its opens has been closed.
     */
    public static Realm getDefaultInstance() {
        Realm realm = new Realm(new Handler(Looper.getMainLooper()));
        OPEN.add(realm);
        return realm;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        synchronized (LOCK) {
            inTransaction = true;
            try {
                transaction.execute(this);
            } finally {
                inTransaction = false;
            }
        }
        for (Realm realm : OPEN) {
            for (RealmResults<?> results : realm.listened) {
                results.checkForChanges();
            }
        }
    }

    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        final RealmAsyncTask task = new RealmAsyncTask();
        ASYNC.execute(() -> {
            Throwable failure = null;
            synchronized (LOCK) {
                if (task.isCancelled()) {
                    return;
                }
                try {
                    new Realm(null).executeTransaction(transaction);
                } catch (Throwable t) {
                    failure = t;
                }
            }
            final Throwable error = failure;
            post(() -> {
                if (task.isCancelled()) {
                    return;
                }
                if (error == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(error);
                }
            });
        });
        return task;
    }

    /** Stores a copy of the object, or copies its fields onto the stored one with the same primary key. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // This method works outside a transaction and on a closed handle, where Realm's own method
        // throws IllegalStateException. It also stores field values as they are, so linked objects
        // are not copied, while Realm copies the whole object graph.
        Class<?> clazz = object.getClass();
        Field primaryKey = primaryKey(clazz);
        synchronized (LOCK) {
            List<Object> table = table(clazz);
            Object key = get(primaryKey, object);
            Object stored = null;
            for (Object row : table) {
                if (Objects.equals(get(primaryKey, row), key)) {
                    stored = row;
                    break;
                }
            }
            if (stored == null) {
                stored = newInstance(clazz);
                table.add(stored);
            }
            for (Field field : fields(clazz)) {
                set(field, stored, get(field, object));
            }
            return (E) stored;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // Closes this handle at once. Realm's own close lowers a per-thread reference count and
        // throws when called from a thread other than the one that opened the instance.
        closed = true;
        OPEN.remove(this);
        listened.clear();
    }

    // ---- used by RealmQuery and RealmResults ----

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    void listen(RealmResults<?> results) {
        // By identity: a RealmResults is a List, and equal lists are still different results.
        for (RealmResults<?> known : listened) {
            if (known == results) {
                return;
            }
        }
        listened.add(results);
    }

    /** Runs the task on the main looper unless this handle has been closed by then. */
    void post(final Runnable task) {
        handler.post(() -> {
            if (!closed) {
                task.run();
            }
        });
    }

    /** The stored objects of a class (call with LOCK held). */
    static List<Object> table(Class<?> clazz) {
        List<Object> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    /** The persisted fields of a model class: its own and its superclasses' up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " needs a constructor without arguments", e);
        }
    }
}
