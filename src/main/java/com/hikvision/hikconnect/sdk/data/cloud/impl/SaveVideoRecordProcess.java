/*
 * Upserts a single date record in the cloud store's session; process always returns null, so
 * callers get no result from it.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecord;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecordDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;

/**
 * 构造存储云录像日期记录的Process
 */
public class SaveVideoRecordProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final CloudVideoRecord record;

    /**
     * 构造器
     * 
     * @param dataSource 云录像数据源
     * @param record 云录像日期记录
     */
    public SaveVideoRecordProcess(CloudRealmDataSource dataSource, CloudVideoRecord record) {
        this.dataSource = dataSource;
        this.record = record;
    }

    @Override
    public Object process(DbSession session) {
        CloudVideoRecordDao dao = new CloudVideoRecordDao(session);
        // insertOrUpdate either adds the record or replaces the stored one, so saving the same
        // record twice leaves one row.
        dao.insertOrUpdate(record);
        return null;
    }
    
}
