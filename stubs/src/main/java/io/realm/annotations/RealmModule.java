// Stand-in for Realm Java's @io.realm.annotations.RealmModule: names the model classes that make up
// a Realm's schema. RealmConfiguration.Builder.modules reads classes() at run time.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    Class<?>[] classes() default {};
}
