package com.hikvision.hikconnect.sdk.pre.model.device;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for NoiseCancellingInfo, found by DbSession.dao by its name. The key is the primary key's type.
 */
public class NoiseCancellingInfoDao extends RealmDao<NoiseCancellingInfo, String> {

    public NoiseCancellingInfoDao(DbSession dbSession) {
        super(NoiseCancellingInfo.class, dbSession);
    }
}
