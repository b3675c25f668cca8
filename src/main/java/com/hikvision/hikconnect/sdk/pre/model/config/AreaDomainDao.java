package com.hikvision.hikconnect.sdk.pre.model.config;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for AreaDomain, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class AreaDomainDao extends RealmDao<AreaDomain, Integer> {

    public AreaDomainDao(DbSession dbSession) {
        super(AreaDomain.class, dbSession);
    }
}
