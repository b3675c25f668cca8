/*
 * Reads and writes CloudVideoRecord rows, whose key is the "serial_channel_date" string, through
 * the given database session.
 */
package com.hikvision.hikconnect.sdk.cloud;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for CloudVideoRecord.
 */
public class CloudVideoRecordDao extends RealmDao<CloudVideoRecord, String> {

    public CloudVideoRecordDao(DbSession dbSession) {
        super(CloudVideoRecord.class, dbSession);
    }
}
