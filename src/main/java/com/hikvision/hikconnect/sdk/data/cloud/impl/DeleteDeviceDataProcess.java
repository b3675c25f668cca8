/*
 * Removes all cached date records, then all cached cloud files, for one device serial and channel,
 * with no date condition, when run as a DbProcess against a session of the cloud store.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecordDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

/**
 * 构造删除设备下所有云录像数据的Process
 */
public class DeleteDeviceDataProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final String deviceSerial;
    final int channelNo;

    /**
     * 构造器
     * 
     * @param dataSource 数据源
     * @param deviceSerial 序列号
     * @param channelNo 通道号
     */
    public DeleteDeviceDataProcess(CloudRealmDataSource dataSource, String deviceSerial, int channelNo) {
        this.dataSource = dataSource;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    @Override
    public Object process(DbSession session) {
        CloudVideoRecordDao recordDao = new CloudVideoRecordDao(session);
        // Only serial and channel are matched, so this channel's records for every date are
        // deleted, while other channels of the same device are kept.
        recordDao.delete(recordDao.select(new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("channelNo", channelNo)));
        CloudFileDao fileDao = new CloudFileDao(session);
        // The file query mirrors the record query, so after both deletes nothing is left cached
        // for this channel.
        fileDao.delete(fileDao.select(new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("channelNo", channelNo)));
        return null;
    }
    
}
