/*
 * Builds data requests that read and write a device's alarm do-not-disturb info in the local
 * device store. Each request defines only a local step. Reads match on the device serial alone,
 * and each read or write builds a fresh store source around the single repository instance.
 */
package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * Alarm do-not-disturb infos (NODISTURB filter) of each device, kept in the device store. The cloud sends them with the device list, so
 * these requests have only a local source.
 */
public class AlarmNodisturbInfoRepository extends BaseRepository {

    /**
     * The single instance, handed to every local source that this class builds.
     */
    private static final AlarmNodisturbInfoRepository INSTANCE = new AlarmNodisturbInfoRepository();

    private AlarmNodisturbInfoRepository() {
    }

    /**
     * A new source is built for each request step rather than kept in a field.
     */
    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    public static DataRequest<AlarmNodisturbInfo, Exception> getAlarmNodisturbInfo(final String deviceSerial) {
        return new BaseDataRequest<AlarmNodisturbInfo, Exception>() {
            @Override
            public AlarmNodisturbInfo rawLocal(Object preResult) {
                // Matches on deviceSerial only and returns one row.
                return localSource().selectOne(AlarmNodisturbInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }
        };
    }

    public static DataRequest<Null, Exception> saveAlarmNodisturbInfo(final AlarmNodisturbInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                // Null.INSTANCE is returned because the request's result type must be an object.
                localSource().save(AlarmNodisturbInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
