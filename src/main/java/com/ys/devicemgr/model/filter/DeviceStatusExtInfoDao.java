/*
 * Ties the shared Realm DAO base to DeviceStatusExtInfo, with String keys matching the
 * deviceSerial primary key of that model.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceStatusExtInfo, found by DbSession.dao(DeviceStatusExtInfo.class).
 */
public class DeviceStatusExtInfoDao extends RealmDao<DeviceStatusExtInfo, String> {

    public DeviceStatusExtInfoDao(DbSession dbSession) {
        super(DeviceStatusExtInfo.class, dbSession);
    }
}
