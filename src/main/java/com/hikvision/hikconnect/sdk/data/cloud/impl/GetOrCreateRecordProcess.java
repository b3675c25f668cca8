/*
 * Returns the cached date record for one device serial, channel and date, inserting a fresh
 * CloudVideoRecord when none exists, so process never returns null.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecord;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecordDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

/**
 * 构造获取或者创建日期视频点的Process
 */
public class GetOrCreateRecordProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final String deviceSerial;
    final int channelNo;
    final String date;

    /**
     * 构造器
     * 
     * @param dataSource 数据源
     * @param deviceSerial 序列号
     * @param channelNo 通道号
     * @param date 日期
     */
    public GetOrCreateRecordProcess(CloudRealmDataSource dataSource, String deviceSerial, int channelNo, String date) {
        this.dataSource = dataSource;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.date = date;
    }

    @Override
    public Object process(DbSession session) {
        CloudVideoRecordDao dao = new CloudVideoRecordDao(session);
        Query query = new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("channelNo", channelNo).equalTo("date", date);
        // selectOne yields null when no row matches; that is the only case in which this process
        // writes to the store.
        CloudVideoRecord local = dao.selectOne(query);
        if(local == null) {
            local = new CloudVideoRecord(deviceSerial, channelNo, date);
            // The new record is stored, so the next lookup with the same serial, channel and date
            // finds it instead of creating another.
            dao.insertOrUpdate(local);
        }
        return local;
    }
    
}
