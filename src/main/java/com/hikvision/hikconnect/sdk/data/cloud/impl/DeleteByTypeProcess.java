/*
 * Runs within one database session that the data source hands in. It removes every stored cloud
 * file that matches both the device serial and the video type. It then selects that device's
 * remaining files, and those become the process result.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

/**
 * Deletes the stored cloud files of a device of one video type and returns the device's files
 * that remain.
 */
public class DeleteByTypeProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final String deviceSerial;
    final int videoType;

    public DeleteByTypeProcess(CloudRealmDataSource dataSource, String deviceSerial, int videoType) {
        this.dataSource = dataSource;
        this.deviceSerial = deviceSerial;
        this.videoType = videoType;
    }

    @Override
    public Object process(DbSession session) {
        CloudFileDao dao = new CloudFileDao(session);
        dao.delete(dao.select(new Query().equalTo("deviceSerial", deviceSerial).equalTo("videoType", videoType)));
        // This select runs after the delete and in the same session, so the result never holds the
        // removed type; it is empty when the device has no other files.
        return dao.select(new Query().equalTo("deviceSerial", deviceSerial));
    }
}
