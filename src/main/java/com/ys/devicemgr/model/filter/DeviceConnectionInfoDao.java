/*
 * Ties the shared Realm DAO base to DeviceConnectionInfo, with String keys matching its
 * deviceSerial primary key.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceConnectionInfo, found by DbSession.dao(DeviceConnectionInfo.class).
 */
public class DeviceConnectionInfoDao extends RealmDao<DeviceConnectionInfo, String> {

    public DeviceConnectionInfoDao(DbSession dbSession) {
        super(DeviceConnectionInfo.class, dbSession);
    }
}
