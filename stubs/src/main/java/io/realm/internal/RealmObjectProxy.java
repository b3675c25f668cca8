// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy: the interface of the generated
// proxies that back managed objects. The in-memory store keeps plain model objects and makes no
// proxies, so no object of the app is ever one.
package io.realm.internal;

public interface RealmObjectProxy {
    /** Called by the transformed model constructors to bind a proxy to its Realm. */
    void realm$injectObjectContext();
}
