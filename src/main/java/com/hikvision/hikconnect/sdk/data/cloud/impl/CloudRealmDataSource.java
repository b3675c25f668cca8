/*
 * Local store for cached cloud video files, which opens sessions on its own Realm database and
 * answers queries through DbProcess callbacks that the DbDataSource base runs with a session. The
 * process classes in this package take this source in their constructors and run inside its
 * execute or executeTransaction calls. CloudRemoteDataSource does this when it deletes a whole
 * day's cache.
 */
package com.hikvision.hikconnect.sdk.data.cloud.impl;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudFileDao;
import com.hikvision.hikconnect.sdk.data.cloud.CloudDataSource;
import com.hikvision.hikconnect.sdk.data.db.RealmManager;
import com.hikvision.hikconnect.sdk.data.db.module.CloudRealmModule;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmSession;

import java.util.List;

/**
 * 云录像本地数据源实现类
 * 
 * @see CloudDataSource
 */
public class CloudRealmDataSource extends DbDataSource implements CloudDataSource {

    /**
     * 构造器
     * 
     * @param repository 仓库实例
     */
    public CloudRealmDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        // Every session opens the realm that RealmManager.buildRealmName derives from this fixed
        // name with the false flag, paired with CloudRealmModule, so all sessions of this source
        // share one store.
        String name = "cloud_data";
        return new RealmSession(RealmManager.buildRealmName(false, name), new CloudRealmModule());
    }

    public final List<CloudFile> selectFiles(final String deviceSerial, final int channelNo, 
            final int videoType, final String cloudDate) {
        return execute(new DbProcess() {

            @Override
            public Object process(DbSession session) {
                CloudFileDao dao = new CloudFileDao(session);
                Query query = new Query();
                // 类型为1或2时才进行过滤
                if(videoType == 2 || videoType == 1) {
                    query.equalTo("videoType", videoType);
                }
                // Results are sorted ascending on the start time string, which orders by time only
                // while every string uses the same fixed-width layout.
                query.equalTo("deviceSerial", deviceSerial)
                        .equalTo("channelNo", channelNo)
                        .equalTo("mCloudDateString", cloudDate)
                        // 按时间排序升序
                        .sort("startTimeStr", true);
                return dao.select(query);
            }
            
        });
    }

    /**
     * Returns the stored files for this device and channel whose keys are among the given files,
     * that are still not loaded and that have a non-null, non-empty fileIndex; this matches what
     * fetchCloudFileDetails takes as unloadedFiles.
     */
    public final List<CloudFile> selectUnloadedFiles(final String deviceSerial, final int channelNo, final List<CloudFile> files) {
        return execute(new DbProcess() {

            @Override
            public Object process(DbSession session) {
                // Only the keys are taken from the given files; their other fields play no part in
                // the match.
                String[] keys = new String[files.size()];
                for(int i=0;i < files.size();i++) {
                    keys[i] = files.get(i).getKey();
                }
                CloudFileDao dao = new CloudFileDao(session);
                Query query = new Query().equalTo("deviceSerial", deviceSerial)
                        .equalTo("channelNo", channelNo)
                        .in("key", keys)
                        .equalTo("isLoad", false)
                        .isNotNull("fileIndex").isNotEmpty("fileIndex");
                return dao.select(query);
            }
            
        });
    }
}
