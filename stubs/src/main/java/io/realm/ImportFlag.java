// Stand-in for Realm Java's io.realm.ImportFlag: options of Realm.copyToRealmOrUpdate. The
// in-memory store always writes every field, so the flags change nothing there.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
