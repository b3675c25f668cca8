/*
 * Marks each given file as a cloud file, sets its load flag from its stop time, and upserts the
 * whole list in the given session.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;

import java.util.List;

/**
 * 构造存储云录像文件的Process
 */
public class SaveFilesProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final List files;

    /**
     * 构造器
     * 
     * @param dataSource 数据源
     * @param files 要存储的文件列表
     */
    public SaveFilesProcess(CloudRealmDataSource dataSource, List files) {
        this.dataSource = dataSource;
        this.files = files;
    }

    @Override
    public Object process(DbSession session) {
        // One timestamp is taken for the batch, so every file is judged against the same current
        // time.
        long time = System.currentTimeMillis();
        for(CloudFile file : (List<CloudFile>)files) {
            file.setCloud(true);
            // 判断是否是实时录像
            if(file.getStopTime() < (time - 120000) || file.getStopTime() > time) {
                file.setLoad(false);
            }else {
                // 正在传输中的云录像
                file.setLoad(true);
            }
        }
        CloudFileDao dao = new CloudFileDao(session);
        dao.insertOrUpdate(files);
        return null;
    }
    
}
