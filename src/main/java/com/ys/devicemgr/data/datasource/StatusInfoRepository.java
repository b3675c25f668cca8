package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.DeviceFilter;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * Status infos (STATUS filter) of each device, kept in the device store. The cloud sends them with the device list, so
 * the remote read asks the cloud for the device again, which stores its status info.
 */
public class StatusInfoRepository extends BaseRepository {

    private static final StatusInfoRepository INSTANCE = new StatusInfoRepository();

    private StatusInfoRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    public static DataRequest<DeviceStatusInfo, Exception> getStatusInfo(final String deviceSerial) {
        return new BaseDataRequest<DeviceStatusInfo, Exception>() {
            @Override
            public DeviceStatusInfo rawLocal(Object preResult) {
                return localSource().selectOne(DeviceStatusInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }

            @Override
            public DeviceStatusInfo rawRemote(Object preResult) throws Exception {
                DeviceRepository.getDeviceInfo(deviceSerial, DeviceFilter.STATUS).remote();
                return rawLocal(null);
            }
        };
    }

    public static DataRequest<Null, Exception> saveStatusInfo(final DeviceStatusInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(DeviceStatusInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
