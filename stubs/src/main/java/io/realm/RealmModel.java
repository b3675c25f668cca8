// Stand-in for Realm Java's io.realm.RealmModel (realm-android-library; its native core cannot load
// off a phone): the marker interface of classes that Realm stores.
package io.realm;

public interface RealmModel {
}
