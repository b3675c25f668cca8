package com.hikvision.hikconnect.sdk.pre.model.device;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for LocalDeviceMapInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class LocalDeviceMapInfoDao extends RealmDao<LocalDeviceMapInfo, String> {

    public LocalDeviceMapInfoDao(DbSession dbSession) {
        super(LocalDeviceMapInfo.class, dbSession);
    }
}
