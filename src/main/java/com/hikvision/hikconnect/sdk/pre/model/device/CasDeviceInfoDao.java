package com.hikvision.hikconnect.sdk.pre.model.device;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for CasDeviceInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class CasDeviceInfoDao extends RealmDao<CasDeviceInfo, String> {

    public CasDeviceInfoDao(DbSession dbSession) {
        super(CasDeviceInfo.class, dbSession);
    }
}
