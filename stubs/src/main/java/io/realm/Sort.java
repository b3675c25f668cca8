// Stand-in for Realm Java's io.realm.Sort: the order of a RealmQuery's sort fields.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
