// Stand-in for Realm Java's io.realm.RealmObject: deletes a managed object from the Realm that
// holds it.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Removes a managed object (one returned by a query or by copyToRealmOrUpdate) from its Realm.
     * Like Realm, it needs an open write transaction on that Realm and refuses unmanaged objects.
     */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be deleted from Realm.");
        }
        Realm realm = Realm.managing(object);
        if (realm == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.delete(object);
    }
}
