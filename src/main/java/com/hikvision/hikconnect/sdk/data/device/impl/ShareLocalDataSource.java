/*
 * Local store for share data: each newSession call opens a new RealmSession built on
 * UserEncryptDbComponent, and the protected constructor hands null to DbDataSource.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.db.UserEncryptDbComponent;
import com.hikvision.hikconnect.sdk.data.device.ShareDataSource;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmSession;

public class ShareLocalDataSource extends DbDataSource implements ShareDataSource {


    @Override
    public DbSession newSession() {
        return new RealmSession(new UserEncryptDbComponent());
    }

    protected ShareLocalDataSource() {
        super(null);
    }
}
