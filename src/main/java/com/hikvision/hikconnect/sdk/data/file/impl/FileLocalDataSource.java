/*
 * Reads and writes multi-language info rows in the system database for FileRepository, which
 * opens, commits and releases the session around each call.
 */
package com.hikvision.hikconnect.sdk.data.file.impl;

import com.hikvision.hikconnect.sdk.data.db.SystemDbComponent;
import com.hikvision.hikconnect.sdk.data.file.FileDataSource;
import com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.compiler.annotations.DbHandle;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmSession;

public class FileLocalDataSource extends DbDataSource implements FileDataSource {

    public FileLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        return new RealmSession(new SystemDbComponent());
    }

    @DbHandle(transaction = true)
    public final MulLanInfo queryByVersion(final String version) {
        return execute(dbSession -> selectByVersion(version, dbSession));
    }

    private static MulLanInfo selectByVersion(String version, DbSession dbSession) {
        return (MulLanInfo) dbSession.dao(MulLanInfo.class).selectOne(new Query().equalTo("version", version));
    }

    @DbHandle(transaction = true)
    public final void saveMulLanInfo(final MulLanInfo mulLanInfo) {
        executeTransaction(dbSession -> insertMulLanInfo(mulLanInfo, dbSession));
    }

    /**
     * Returns null only because the lambda must yield a Void value.
     */
    private Void insertMulLanInfo(MulLanInfo mulLanInfo, DbSession dbSession) {
        getDbSession().dao(MulLanInfo.class).insertOrUpdate(mulLanInfo);
        return null;
    }

}
