/*
 * Reads and writes stored CloudFile rows through whichever database session the caller passes in.
 */
package com.hikvision.hikconnect.sdk.cloud;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for CloudFile.
 */
public class CloudFileDao extends RealmDao<CloudFile, String> {

    public CloudFileDao(DbSession dbSession) {
        super(CloudFile.class, dbSession);
    }
}
