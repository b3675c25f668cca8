/*
 * Ties the Realm DAO base to CloudInfo; its String key is the serial-channel value built by
 * generateKey.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for CloudInfo, found by DbSession.dao(CloudInfo.class).
 */
public class CloudInfoDao extends RealmDao<CloudInfo, String> {

    public CloudInfoDao(DbSession dbSession) {
        super(CloudInfo.class, dbSession);
    }
}
