/*
 * Ties the shared Realm DAO base to AlarmNodisturbInfo, whose String key type matches its
 * deviceSerial primary key.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for AlarmNodisturbInfo, found by DbSession.dao(AlarmNodisturbInfo.class).
 */
public class AlarmNodisturbInfoDao extends RealmDao<AlarmNodisturbInfo, String> {

    public AlarmNodisturbInfoDao(DbSession dbSession) {
        super(AlarmNodisturbInfo.class, dbSession);
    }
}
