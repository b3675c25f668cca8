/*
 * Builds data requests that read and write cloud storage info in the local device store. Each
 * request defines only a local step. A row is identified by device serial and channel number
 * together, so each channel of a device has its own info.
 */
package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.CloudInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * Cloud storage infos (CLOUD filter) of camera channels, kept in the device store.
 */
public class CloudInfoRepository extends BaseRepository {

    /**
     * The single instance, handed to every local source that this class builds.
     */
    private static final CloudInfoRepository INSTANCE = new CloudInfoRepository();

    private CloudInfoRepository() {
    }

    /**
     * A fresh source is built for each request step.
     */
    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    public static DataRequest<CloudInfo, Exception> getCloudInfo(final String deviceSerial, final int channelNo) {
        return new BaseDataRequest<CloudInfo, Exception>() {
            @Override
            public CloudInfo rawLocal(Object preResult) {
                // Both deviceSerial and channelNo must match; a serial alone does not select a
                // row.
                return localSource().selectOne(CloudInfo.class,
                        new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo));
            }
        };
    }

    public static DataRequest<Null, Exception> saveCloudInfo(final CloudInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                // Null.INSTANCE is returned because the request's result type must be an object.
                localSource().save(CloudInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
