/*
 * Binds DeviceWifiInfo and the given session to RealmDao; all reads and writes are inherited, with
 * String primary keys.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceWifiInfo, found by DbSession.dao(DeviceWifiInfo.class).
 */
public class DeviceWifiInfoDao extends RealmDao<DeviceWifiInfo, String> {

    public DeviceWifiInfoDao(DbSession dbSession) {
        super(DeviceWifiInfo.class, dbSession);
    }
}
