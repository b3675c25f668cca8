package com.hikvision.hikconnect.sdk.pre.model.config;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for ServerInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class ServerInfoDao extends RealmDao<ServerInfo, String> {

    public ServerInfoDao(DbSession dbSession) {
        super(ServerInfo.class, dbSession);
    }
}
