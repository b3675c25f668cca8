package com.hikvision.hikconnect.sdk.pre.model.config;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for GrayConfig, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class GrayConfigDao extends RealmDao<GrayConfig, Integer> {

    public GrayConfigDao(DbSession dbSession) {
        super(GrayConfig.class, dbSession);
    }
}
