package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.DeviceFilter;
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * Extra status infos (STATUS_EXT filter) of each device, kept in the device store. The cloud sends them with the device list, so
 * the remote read asks the cloud for the device again, which stores its extra status info.
 */
public class StatusExtInfoRepository extends BaseRepository {

    private static final StatusExtInfoRepository INSTANCE = new StatusExtInfoRepository();

    private StatusExtInfoRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    public static DataRequest<DeviceStatusExtInfo, Exception> getStatusExtInfo(final String deviceSerial) {
        return new BaseDataRequest<DeviceStatusExtInfo, Exception>() {
            @Override
            public DeviceStatusExtInfo rawLocal(Object preResult) {
                return localSource().selectOne(DeviceStatusExtInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }

            @Override
            public DeviceStatusExtInfo rawRemote(Object preResult) throws Exception {
                DeviceRepository.getDeviceInfo(deviceSerial, DeviceFilter.STATUS_EXT).remote();
                return rawLocal(null);
            }
        };
    }

    public static DataRequest<Null, Exception> saveStatusExtInfo(final DeviceStatusExtInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(DeviceStatusExtInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
