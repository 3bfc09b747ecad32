// Stand-in for the Realm database's io.realm.RealmQuery (the library is not served here): the
// conditions of a query on one model class of the in-memory store (see Realm). Field names are the
// model's property names; a name the class does not have throws IllegalArgumentException.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(row -> Objects.equals(Realm.get(field, row), value));
        return this;
    }

    /**
     * Any field type is matched here by its toString() text, unlike Realm, whose contains works
     * only on String fields and throws IllegalArgumentException for any other type.
     */
    public RealmQuery<E> contains(String fieldName, String value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(row -> {
            Object fieldValue = Realm.get(field, row);
            return fieldValue != null && fieldValue.toString().contains(value);
        });
        return this;
    }

    /** The matching objects now. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, this, run());
    }

    /**
     * An empty result that loads on the main looper; its change listeners are called once it has
     * loaded and again whenever a later commit changes it.
     */
    public RealmResults<E> findAllAsync() {
        realm.checkOpen();
        final RealmResults<E> results = new RealmResults<>(realm, this, null);
        realm.post(results::load);
        return results;
    }

    /** The stored objects that meet every condition, in the order they were first stored. */
    List<E> run() {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (Object row : Realm.table(clazz)) {
                boolean matches = true;
                for (Predicate<Object> condition : conditions) {
                    if (!condition.test(row)) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    rows.add(clazz.cast(row));
                }
            }
        }
        return rows;
    }

    Class<E> getModelClass() {
        return clazz;
    }
}
