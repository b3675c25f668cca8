/*
 * Binds P2pInfoGroup and the given session to RealmDao; every table operation is inherited, keyed
 * by String.
 */
package com.ys.devicemgr.model.filter;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for P2pInfoGroup, found by DbSession.dao(P2pInfoGroup.class).
 */
public class P2pInfoGroupDao extends RealmDao<P2pInfoGroup, String> {

    public P2pInfoGroupDao(DbSession dbSession) {
        super(P2pInfoGroup.class, dbSession);
    }
}
