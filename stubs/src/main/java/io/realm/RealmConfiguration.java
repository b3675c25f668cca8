// Stand-in for Realm Java's io.realm.RealmConfiguration: names a Realm, its encryption key and the
// modules that make up its schema. The in-memory store keys its data by the name.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {
    /** Realm's default file name. */
    public static final String DEFAULT_REALM_NAME = "default.realm";
    /** Realm takes a 512-bit key. */
    public static final int KEY_LENGTH = 64;

    private final String realmFileName;
    private final byte[] key;
    /** Classes of the modules; null when no module was given (then every class is allowed). */
    private final Set<Class<?>> schema;

    private RealmConfiguration(Builder builder) {
        realmFileName = builder.name;
        key = builder.key;
        schema = builder.schema == null ? null : Collections.unmodifiableSet(builder.schema);
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public byte[] getEncryptionKey() {
        return key == null ? null : key.clone();
    }

    boolean isInSchema(Class<?> clazz) {
        return schema == null || schema.contains(clazz);
    }

    public static class Builder {
        private String name = DEFAULT_REALM_NAME;
        private byte[] key;
        private Set<Class<?>> schema;

        public Builder() {
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            name = filename;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }
            if (key.length != KEY_LENGTH) {
                throw new IllegalArgumentException(String.format(
                        "The provided key must be %s bytes. Yours was: %s", KEY_LENGTH, key.length));
            }
            this.key = Arrays.copyOf(key, key.length);
            return this;
        }

        /** Sets the schema to the classes that the given @RealmModule objects name. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            Set<Class<?>> classes = new HashSet<>();
            addModule(classes, baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    addModule(classes, module);
                }
            }
            schema = classes;
            return this;
        }

        private static void addModule(Set<Class<?>> classes, Object module) {
            if (module == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName()
                        + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            classes.addAll(Arrays.asList(annotation.classes()));
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
