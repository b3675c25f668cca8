/*
 * Ties the shared Realm DAO base to DeviceHiddnsInfo, whose String key type matches its
 * deviceSerial primary key.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceHiddnsInfo, found by DbSession.dao(DeviceHiddnsInfo.class).
 */
public class DeviceHiddnsInfoDao extends RealmDao<DeviceHiddnsInfo, String> {

    public DeviceHiddnsInfoDao(DbSession dbSession) {
        super(DeviceHiddnsInfo.class, dbSession);
    }
}
