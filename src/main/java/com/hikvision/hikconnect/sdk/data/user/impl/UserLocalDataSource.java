/*
 * Local user data source backed by the database: each session it opens is a RealmSession over a
 * SystemEncryptDbComponent.
 */
package com.hikvision.hikconnect.sdk.data.user.impl;

import com.hikvision.hikconnect.sdk.data.db.SystemEncryptDbComponent;
import com.hikvision.hikconnect.sdk.data.user.UserDataSource;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class UserLocalDataSource extends DbDataSource implements UserDataSource  {

    public UserLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        return new RealmSession(new SystemEncryptDbComponent());
    }
}
