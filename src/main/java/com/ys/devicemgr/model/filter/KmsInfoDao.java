/*
 * Binds KmsInfo and a session to RealmDao, which supplies every query and write with String keys.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for KmsInfo, found by DbSession.dao(KmsInfo.class).
 */
public class KmsInfoDao extends RealmDao<KmsInfo, String> {

    public KmsInfoDao(DbSession dbSession) {
        super(KmsInfo.class, dbSession);
    }
}
