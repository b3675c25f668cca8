/*
 * Runs DbSession operations on a Realm instance obtained from the base session through one shared
 * manager. That manager turns a RealmComponent into a cached RealmConfiguration named after the
 * database. The second constructor wraps a name and module in a component with no encryption key.
 * Transactions map directly onto Realm's begin, commit and cancel, and release closes the
 * instance.
 */
package com.ys.ezdatasource.db;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.nio.charset.StandardCharsets;

/**
 * 基于Realm的DbSession
 */
public class RealmSession extends DbSession {

    public RealmSession(RealmComponent realmComponent) {
        super(RealmDbManager.INSTANCE, realmComponent);
    }

    /**
     * 不加密的Realm
     *
     * @param dbName 数据库名称
     * @param realmModule 数据库的RealmModule
     */
    public RealmSession(final String dbName, final Object realmModule) {
        this(new RealmComponent() {
            @Override
            public Object realmModule() {
                return realmModule;
            }

            @Override
            public String encryptionKey() {
                return null;
            }

            @Override
            public String dbName() {
                return dbName;
            }
        });
    }

    private Realm getRealm() {
        return (Realm) getDbObject();
    }

    @Override
    protected void dbRelease() {
        getRealm().close();
    }

    @Override
    public void beginTransactionImpl() {
        getRealm().beginTransaction();
    }

    @Override
    public void rollbackImpl() {
        Realm realm = getRealm();
        // Cancel runs only while a transaction is open, so a rollback with none open does nothing.
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
    }

    @Override
    public void commitImpl() {
        getRealm().commitTransaction();
    }

    /**
     * 按RealmComponent创建配置并打开Realm
     */
    private static class RealmDbManager extends DbManager {
        static final RealmDbManager INSTANCE = new RealmDbManager();

        @Override
        protected Object newDbConfig(DbComponent dbComponent) {
            RealmComponent realmComponent = (RealmComponent) dbComponent;
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
                    .name(realmComponent.dbName())
                    .modules(realmComponent.realmModule());
            String key = realmComponent.encryptionKey();
            if (key != null) {
                // The UTF-8 bytes of the key string become the Realm encryption key. Realm
                // requires 64 bytes, so the string must encode to exactly that length.
                builder.encryptionKey(key.getBytes(StandardCharsets.UTF_8));
            }
            return builder.build();
        }

        @Override
        protected Object openDb(Object dbConfig) {
            // Each call returns a Realm reference for the current thread, which dbRelease later
            // closes.
            return Realm.getInstance((RealmConfiguration) dbConfig);
        }
    }
}
