// Stand-in for the Realm database's io.realm.RealmObject (the library is not served here): the base
// class of the app's model classes (db/model), which the in-memory store (see Realm) keeps.
package io.realm;

/**
 * The class is empty here, unlike Realm's RealmObject, which has methods such as deleteFromRealm,
 * isValid and addChangeListener.
 */
public abstract class RealmObject {
}
