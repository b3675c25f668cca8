/*
 * Local store for system config such as server info. Its sessions are RealmSessions over a
 * SystemEncryptDbComponent, the app-wide database named hc.sec.realm with a key fixed at class
 * load.
 */
package com.hikvision.hikconnect.sdk.data.config.impl;

import com.hikvision.hikconnect.sdk.data.config.SystemConfigDataSource;
import com.hikvision.hikconnect.sdk.data.db.SystemEncryptDbComponent;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class SystemConfigLocalDataSource extends DbDataSource implements SystemConfigDataSource {
    public SystemConfigLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        return new RealmSession(new SystemEncryptDbComponent());
    }
}
