/*
 * Local store for gray configs. Its sessions are RealmSessions over a UserEncryptDbComponent,
 * whose file name and encryption key are both derived from the current user id each time they are
 * read.
 */
package com.hikvision.hikconnect.sdk.data.config.impl;

import com.hikvision.hikconnect.sdk.data.config.GrayConfigDataSource;
import com.hikvision.hikconnect.sdk.data.db.UserEncryptDbComponent;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class GrayConfigLocalDataSource extends DbDataSource implements GrayConfigDataSource {
    public GrayConfigLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        // Built fresh per session, so a change of user id is picked up.
        return new RealmSession(new UserEncryptDbComponent());
    }
}
