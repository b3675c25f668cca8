/*
 * Prunes the cache for one device serial and channel down to the listed dates. Files and date
 * records whose date is not among cloudDates are selected and deleted in the given session, files
 * first.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecord;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecordDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

import java.util.List;

/**
 * 构造删除不在指定日期列表中的云录像文件和记录的Process
 */
public class DeleteStaleFilesProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final String deviceSerial;
    final int channelNo;
    /**
     * Date strings to keep; the raw list is cast to List<String> when iterated, so an element of
     * any other type fails with ClassCastException.
     */
    final List cloudDates;

    /**
     * 构造器
     * 
     * @param dataSource 云录像数据源
     * @param deviceSerial 序列号
     * @param channelNo 通道号
     * @param cloudDates 需要保留的日期字符串列表
     */
    public DeleteStaleFilesProcess(CloudRealmDataSource dataSource, String deviceSerial, int channelNo, List cloudDates) {
        this.dataSource = dataSource;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.cloudDates = cloudDates;
    }

    @Override
    public Object process(DbSession session) {
        CloudFileDao fileDao = new CloudFileDao(session);
        CloudVideoRecordDao dao = new CloudVideoRecordDao(session);
        Query fileQuery = new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("channelNo", channelNo);
        Query recordQuery = new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("channelNo", channelNo);
        // Each kept date adds one not-equal condition to both queries, next to the serial and
        // channel conditions. With an empty list no date condition is added, and the queries match
        // every row of the channel.
        for(String date : (List<String>)cloudDates) {
            fileQuery.notEqualTo("mCloudDateString", date);
            recordQuery.notEqualTo("date", date);
        }
        // Both queries are fully built before either select runs, and files are deleted before
        // records.
        List<CloudFile> files = fileDao.select(fileQuery);
        fileDao.delete(files);
        List<CloudVideoRecord> records = dao.select(recordQuery);
        dao.delete(records);
        return null;
    }
    
}
