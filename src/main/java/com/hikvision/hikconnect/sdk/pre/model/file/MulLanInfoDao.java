package com.hikvision.hikconnect.sdk.pre.model.file;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for MulLanInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class MulLanInfoDao extends RealmDao<MulLanInfo, String> {

    public MulLanInfoDao(DbSession dbSession) {
        super(MulLanInfo.class, dbSession);
    }
}
