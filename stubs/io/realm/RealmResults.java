// Stand-in for the Realm database's io.realm.RealmResults (the library is not served here): the
// objects a RealmQuery found, as a java.util.List of the stored objects themselves (see Realm).
// A result with change listeners follows the store: after each commit (any thread) it is checked
// again on the main looper, and when the objects it holds or their field values have changed it
// takes the new rows and calls its listeners; an async result also calls them once when it has
// loaded. Listeners stop when the Realm that made the result is closed.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean checkPending = new AtomicBoolean();
    private List<E> rows;
    /** The rows with their field values as the listeners last saw them. */
    private List<Object[]> seen;
    private volatile boolean loaded;

    /** rows null: an async result that loads later. */
    RealmResults(Realm realm, RealmQuery<E> query, List<E> rows) {
        this.realm = realm;
        this.query = query;
        this.rows = rows != null ? rows : new ArrayList<>();
        this.seen = snapshot(this.rows);
        this.loaded = rows != null;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes the object at this position from the store and from this result. */
    public void deleteFromRealm(int location) {
        // This removes the object at once, even when no write transaction is open, unlike Realm,
        // which throws IllegalStateException when deleteFromRealm is called outside a transaction.
        E row = rows.get(location);
        synchronized (Realm.LOCK) {
            List<Object> table = Realm.table(query.getModelClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
        }
        rows.remove(location);
    }

    /**
     * A null listener is stored as given and fails only when it is notified, unlike Realm, which
     * throws IllegalArgumentException at once.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        realm.listen(this);
    }

    /** The async load, on the main looper: take the rows and tell the listeners. */
    void load() {
        rows = query.run();
        seen = snapshot(rows);
        loaded = true;
        notifyListeners();
    }

    /** After a commit, from any thread: look again on the main looper (once per batch of commits). */
    void checkForChanges() {
        if (!loaded || !checkPending.compareAndSet(false, true)) {
            return;
        }
        realm.post(() -> {
            checkPending.set(false);
            List<E> now = query.run();
            List<Object[]> state = snapshot(now);
            if (!sameState(state, seen)) {
                rows = now;
                seen = state;
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            if (realm.isClosed()) {
                return;
            }
            listener.onChange(this);
        }
    }

    private List<Object[]> snapshot(List<E> objects) {
        if (objects.isEmpty()) {
            return Collections.emptyList();
        }
        List<Field> fields = Realm.fields(query.getModelClass());
        List<Object[]> state = new ArrayList<>(objects.size());
        synchronized (Realm.LOCK) {
            for (E object : objects) {
                Object[] values = new Object[fields.size() + 1];
                values[0] = object;
                for (int i = 0; i < fields.size(); i++) {
                    values[i + 1] = Realm.get(fields.get(i), object);
                }
                state.add(values);
            }
        }
        return state;
    }

    private static boolean sameState(List<Object[]> a, List<Object[]> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i)[0] != b.get(i)[0] || !Arrays.equals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
