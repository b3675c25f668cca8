/*
 * Local data source for area-domain data. It opens each database session as a RealmSession over a
 * SystemDbComponent, and it holds the LocalInfo singleton in a public field.
 */
package com.hikvision.hikconnect.sdk.data.config.impl;

import com.hikvision.hikconnect.sdk.data.config.AreaDomainDataSource;
import com.hikvision.hikconnect.sdk.data.db.SystemDbComponent;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class AreaDomainLocalDataSource extends DbDataSource implements AreaDomainDataSource {
    public LocalInfo localInfo = LocalInfo.getInstance();

    public AreaDomainLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        // A new session and component are built on every call and nothing is cached here, so each
        // session reflects the component's current settings.
        return new RealmSession(new SystemDbComponent());
    }
}
