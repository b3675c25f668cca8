/*
 * Realm-backed local storage shared by the player repositories. The systemLevel flag picks both
 * the database name and the encryption module for every session. Reads go through DbDataSource's
 * execute and writes through executeTransaction. Each passes a DbProcess that receives a session
 * opened by newSession.
 */
package com.ys.ezplayer.data.datasource;

import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmSession;
import com.ys.ezplayer.data.db.DbHelper;
import com.ys.ezplayer.data.db.PlayGlobalEncryptModule;
import com.ys.ezplayer.data.db.PlayUserEncryptModule;

/**
 * 播放器本地数据源：系统级数据库(与账号无关)或当前用户的数据库，每次读写各用一个会话
 */
class PlayLocalDataSource extends DbDataSource {

    /**
     * Fixed per instance. The repositories create a new instance per call: the global one passes
     * true and the device one passes false.
     */
    private final boolean systemLevel;

    PlayLocalDataSource(BaseRepository repository, boolean systemLevel) {
        super(repository);
        this.systemLevel = systemLevel;
    }

    @Override
    public DbSession newSession() {
        // Name and schema module follow the same flag, so a system-level session sees only the
        // PlayNatType, PlayP2pConfigInfo and PlayP2pSecret tables.
        return new RealmSession(DbHelper.getRealmName(systemLevel),
                systemLevel ? new PlayGlobalEncryptModule() : new PlayUserEncryptModule());
    }

    <M> M selectOne(final Class<M> clazz, final Query query) {
        return execute(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                // A null query means the unfiltered selectOne, which is used for single-row tables
                // such as the P2P config.
                return query == null ? session.dao(clazz).selectOne() : session.dao(clazz).selectOne(query);
            }
        });
    }

    <M> void save(final Class<M> clazz, final M model) {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                session.dao(clazz).insertOrUpdate(model);
                return null;
            }
        });
    }

    /** 清空该表后保存，用于只有一条记录的表 */
    <M> void replaceAll(final Class<M> clazz, final M model) {
        executeTransaction(new DbProcess() {
            @Override
            public Object process(DbSession session) {
                // Truncating first leaves this model as the table's only row, whatever its key.
                session.dao(clazz).truncate();
                session.dao(clazz).insertOrUpdate(model);
                return null;
            }
        });
    }
}
