// Stand-in for the Realm database's io.realm.RealmChangeListener (the library is not served here):
// called on the main looper with a RealmResults when it has loaded or changed (see RealmResults).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
