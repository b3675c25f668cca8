/*
 * Database-backed data source for the convergence data. Each call to newSession returns a new
 * RealmSession built on a new UserEncryptDbComponent, so sessions do not share a component; the
 * repository is handed to the base class.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence.impl;

import com.hikvision.hikconnect.sdk.data.db.UserEncryptDbComponent;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceDataSource;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class HikConvergenceLocalDataSource extends DbDataSource implements HikConvergenceDataSource {

    private static final String TAG = "HikConvergenceLocalDataSource";

    public HikConvergenceLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        return new RealmSession(new UserEncryptDbComponent());
    }

}
