/*
 * Binds TimePlanInfo and the given session to RealmDao; all table operations are inherited, keyed
 * by String.
 */
package com.ys.devicemgr.model.filter.timeplan;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for TimePlanInfo, found by DbSession.dao(TimePlanInfo.class).
 */
public class TimePlanInfoDao extends RealmDao<TimePlanInfo, String> {

    public TimePlanInfoDao(DbSession dbSession) {
        super(TimePlanInfo.class, dbSession);
    }
}
