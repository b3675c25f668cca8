package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for DeviceSiteInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class DeviceSiteInfoDao extends RealmDao<DeviceSiteInfo, String> {

    public DeviceSiteInfoDao(DbSession dbSession) {
        super(DeviceSiteInfo.class, dbSession);
    }
}
