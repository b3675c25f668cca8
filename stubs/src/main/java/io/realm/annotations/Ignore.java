// Stand-in for Realm Java's @io.realm.annotations.Ignore: a field that Realm does not store; the
// in-memory store leaves it out of every copy (hence RUNTIME retention).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
