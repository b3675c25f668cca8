/*
 * Local data source for other config values. Its sessions are RealmSessions opened over a
 * SystemDbComponent, and a new one is built on each request.
 */
package com.hikvision.hikconnect.sdk.data.config.impl;

import com.hikvision.hikconnect.sdk.data.config.OtherConfigDataSource;
import com.hikvision.hikconnect.sdk.data.db.SystemDbComponent;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class OtherConfigLocalDataSource extends DbDataSource implements OtherConfigDataSource {
    public OtherConfigLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        return new RealmSession(new SystemDbComponent());
    }
}
