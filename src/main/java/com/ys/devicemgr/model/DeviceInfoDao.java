/*
 * Ties the shared Realm DAO base to the DeviceInfo model, with String as its key type.
 */
package com.ys.devicemgr.model;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceInfo, found by DbSession.dao(DeviceInfo.class).
 */
public class DeviceInfoDao extends RealmDao<DeviceInfo, String> {

    public DeviceInfoDao(DbSession dbSession) {
        super(DeviceInfo.class, dbSession);
    }
}
