package com.hikvision.hikconnect.sdk.pre.model.config;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for IpAddressInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class IpAddressInfoDao extends RealmDao<IpAddressInfo, String> {

    public IpAddressInfoDao(DbSession dbSession) {
        super(IpAddressInfo.class, dbSession);
    }
}
