/*
 * Binds the DeviceStatusInfo model class and a session to RealmDao, whose inherited operations
 * take String primary keys.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceStatusInfo, found by DbSession.dao(DeviceStatusInfo.class).
 */
public class DeviceStatusInfoDao extends RealmDao<DeviceStatusInfo, String> {

    public DeviceStatusInfoDao(DbSession dbSession) {
        super(DeviceStatusInfo.class, dbSession);
    }
}
