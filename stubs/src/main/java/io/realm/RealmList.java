// Stand-in for Realm Java's io.realm.RealmList: the list type of a model's to-many field. Unmanaged
// lists behave as ordinary lists; the in-memory store copies them element by element.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
        super();
    }
}
