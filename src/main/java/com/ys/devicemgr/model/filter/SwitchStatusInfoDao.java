/*
 * Binds the SwitchStatusInfo model class and a session to RealmDao, whose inherited operations
 * take String primary keys.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for SwitchStatusInfo, found by DbSession.dao(SwitchStatusInfo.class).
 */
public class SwitchStatusInfoDao extends RealmDao<SwitchStatusInfo, String> {

    public SwitchStatusInfoDao(DbSession dbSession) {
        super(SwitchStatusInfo.class, dbSession);
    }
}
