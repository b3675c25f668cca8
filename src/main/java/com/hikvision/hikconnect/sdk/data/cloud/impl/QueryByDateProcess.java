package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

/**
 * Selects the stored cloud files of a device on one cloud date and of one video type, by start
 * time ascending.
 */
public class QueryByDateProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final String cloudDate;
    final int videoType;
    final String deviceSerial;

    public QueryByDateProcess(CloudRealmDataSource dataSource, String cloudDate, int videoType, String deviceSerial) {
        this.dataSource = dataSource;
        this.cloudDate = cloudDate;
        this.videoType = videoType;
        this.deviceSerial = deviceSerial;
    }

    @Override
    public Object process(DbSession session) {
        return new CloudFileDao(session).select(new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("mCloudDateString", cloudDate).equalTo("videoType", videoType)
                .sort("startTimeStr", true));
    }
}
