/*
 * Gives repositories typed reads and writes over the device store by wrapping each DAO call in a
 * DbProcess. Reads go through execute and writes through executeTransaction. Subclasses such as
 * DeviceLocalDataSource build their own multi-step transactions the same way.
 */
package com.ys.devicemgr.data.datasource.impl;

import com.ys.devicemgr.data.db.DeviceEncryptDbComponent;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmSession;

import java.util.List;

/**
 * Local source of the device store (the user's encrypted device Realm). Each read runs in its own
 * session and each write in its own transaction, released when done.
 */
public class DeviceStoreLocalDataSource extends DbDataSource {

    public DeviceStoreLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        // Each call builds a new RealmSession from DeviceEncryptDbComponent, whose name and key
        // are worked out from DeviceManager.initParam when the store is opened.
        return new RealmSession(new DeviceEncryptDbComponent());
    }

    public <M> M selectOne(final Class<M> clazz, final Query query) {
        return execute(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                return session.dao(clazz).selectOne(query);
            }
        });
    }

    public <M> List<M> select(final Class<M> clazz, final Query query) {
        return execute(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                return session.dao(clazz).select(query);
            }
        });
    }

    public <M> void save(final Class<M> clazz, final M model) {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                // insertOrUpdate makes save an upsert, so a model whose key is already stored
                // replaces that row.
                session.dao(clazz).insertOrUpdate(model);
                return null;
            }
        });
    }

    public <M> void save(final Class<M> clazz, final List<M> models) {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                session.dao(clazz).insertOrUpdate(models);
                return null;
            }
        });
    }

    /**
     * Replaces the rows matching the query by the given models in one transaction.
     */
    public <M> void replace(final Class<M> clazz, final Query query, final List<M> models) {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                // The delete runs before the insert in the same transaction, so rows that match
                // the query but are missing from models end up removed.
                session.dao(clazz).delete(session.dao(clazz).select(query));
                session.dao(clazz).insertOrUpdate(models);
                return null;
            }
        });
    }
}
