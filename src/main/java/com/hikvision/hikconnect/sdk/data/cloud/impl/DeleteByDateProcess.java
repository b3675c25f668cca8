/*
 * Deletes every cached cloud file and every date record stored for one device serial, channel and
 * date string, inside a session the data source supplies. CloudRemoteDataSource runs it through
 * executeTransaction when a sync response reports allDelType 1, so both deletions happen in one
 * transaction.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecordDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

/**
 * 构造根据日期删除的Process
 */
public class DeleteByDateProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final String deviceSerial;
    final int channelNo;
    final String cloudDate;

    /**
     * 构造器
     * 
     * @param dataSource 数据源
     * @param deviceSerial 序列号
     * @param channelNo 通道号
     * @param cloudDate 日期
     */
    public DeleteByDateProcess(CloudRealmDataSource dataSource, String deviceSerial, int channelNo, String cloudDate) {
        this.dataSource = dataSource;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.cloudDate = cloudDate;
    }

    @Override
    public Object process(DbSession session) {
        CloudFileDao dao = new CloudFileDao(session);
        // Files hold the day in mCloudDateString and records in date, so the same cloudDate string
        // is matched against two different fields.
        dao.delete(dao.select(new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo)
                .equalTo("mCloudDateString", cloudDate)));
        CloudVideoRecordDao videoDao = new CloudVideoRecordDao(session);
        videoDao.delete(videoDao.select(new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo)
                .equalTo("date", cloudDate)));
        return null;
    }
    
}
