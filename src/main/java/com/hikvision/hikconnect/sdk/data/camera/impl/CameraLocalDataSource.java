/*
 * Local camera data source backed by a database. Each newSession call opens a new RealmSession
 * over a fresh UserEncryptDbComponent, which CameraRepository's save path uses inside a
 * transaction.
 */
package com.hikvision.hikconnect.sdk.data.camera.impl;

import com.hikvision.hikconnect.sdk.data.camera.CameraDataSource;
import com.hikvision.hikconnect.sdk.data.db.UserEncryptDbComponent;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class CameraLocalDataSource extends DbDataSource implements CameraDataSource {
    public CameraLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        return new RealmSession(new UserEncryptDbComponent());
    }
}
