// Stand-in for Realm Java's @io.realm.annotations.PrimaryKey: the field that identifies a stored
// object; the in-memory store reads it (hence RUNTIME retention) to update instead of adding.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
