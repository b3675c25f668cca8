package com.hikvision.hikconnect.sdk.pre.model.other;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for AppMarketEvaluateInfo, found by DbSession.dao by its name. The key is the primary key's
 * type (the app version).
 */
public class AppMarketEvaluateInfoDao extends RealmDao<AppMarketEvaluateInfo, String> {

    public AppMarketEvaluateInfoDao(DbSession dbSession) {
        super(AppMarketEvaluateInfo.class, dbSession);
    }
}
