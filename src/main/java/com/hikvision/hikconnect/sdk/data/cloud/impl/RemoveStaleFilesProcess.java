/*
 * Deletes from the cache the files in staleFiles whose keys do not appear in remoteFiles, then
 * returns remoteFiles unchanged. staleFiles is filtered in place, so afterwards the caller's list
 * holds only the files whose keys were deleted.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;

import java.util.Iterator;
import java.util.List;

/**
 * 构造删除差异文件的Process
 */
public class RemoveStaleFilesProcess implements DbDataSource.DbProcess {

    final CloudRealmDataSource dataSource;
    final List remoteFiles;
    /**
     * Candidate files to delete; entries matching a remote key are removed from this list during
     * process.
     */
    final List staleFiles;

    /**
     * 构造器
     * 
     * @param dataSource 数据源
     * @param remoteFiles 远程文件列表
     * @param staleFiles 差异文件列表
     */
    public RemoveStaleFilesProcess(CloudRealmDataSource dataSource, List remoteFiles, List staleFiles) {
        this.dataSource = dataSource;
        this.remoteFiles = remoteFiles;
        this.staleFiles = staleFiles;
    }

    @Override
    public Object process(DbSession session) {
        // When remoteFiles is null or empty nothing is spared and every stale file is deleted;
        // e.g. stale keys a, b, c with remote key b leave a and c to delete.
        if(remoteFiles != null && remoteFiles.size() > 0) {
            Iterator<CloudFile> localIterator = staleFiles.iterator();
            while(localIterator.hasNext()) {
                CloudFile local = localIterator.next();
                Iterator<CloudFile> remoteIterator = remoteFiles.iterator();
                while(remoteIterator.hasNext()) {
                    CloudFile remote = remoteIterator.next();
                    if(remote.getKey().equals(local.getKey())) {
                        localIterator.remove();
                        break;
                    }
                }
            }
        }
        if(staleFiles.size() > 0) {
            CloudFileDao localDao = new CloudFileDao(session);
            String[] array = new String[staleFiles.size()];
            for(int i=0;i < staleFiles.size();i++) {
                CloudFile local = (CloudFile) staleFiles.get(i);
                array[i] = local.getKey();
            }
            // Rows are selected again by key in this session and those results deleted; keys with
            // no stored row simply match nothing.
            List<CloudFile> deleteFiles = localDao.select(new Query().in("key", array));
            localDao.delete(deleteFiles);
        }
        return remoteFiles;
    }
    
}
