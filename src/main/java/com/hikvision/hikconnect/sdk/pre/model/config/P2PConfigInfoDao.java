package com.hikvision.hikconnect.sdk.pre.model.config;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for P2PConfigInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class P2PConfigInfoDao extends RealmDao<P2PConfigInfo, String> {

    public P2PConfigInfoDao(DbSession dbSession) {
        super(P2PConfigInfo.class, dbSession);
    }
}
