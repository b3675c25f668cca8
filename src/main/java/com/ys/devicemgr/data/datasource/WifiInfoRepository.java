/*
 * Reads and saves one DeviceWifiInfo per device in the device store, matched by device serial.
 * Both requests override only rawLocal, and each builds a fresh store source bound to the single
 * private instance.
 */
package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.DeviceWifiInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * Wi-Fi infos (WIFI filter) of each device, kept in the device store. The cloud sends them with the device list, so
 * these requests have only a local source.
 */
public class WifiInfoRepository extends BaseRepository {

    private static final WifiInfoRepository INSTANCE = new WifiInfoRepository();

    private WifiInfoRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    public static DataRequest<DeviceWifiInfo, Exception> getWifiInfo(final String deviceSerial) {
        return new BaseDataRequest<DeviceWifiInfo, Exception>() {
            @Override
            public DeviceWifiInfo rawLocal(Object preResult) {
                return localSource().selectOne(DeviceWifiInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }
        };
    }

    public static DataRequest<Null, Exception> saveWifiInfo(final DeviceWifiInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                // This goes through insertOrUpdate in its own transaction, so it writes the
                // device's row whether or not one is stored yet.
                localSource().save(DeviceWifiInfo.class, info);
                // Null.INSTANCE only marks that the request finished, since a save has no value to
                // return.
                return Null.INSTANCE;
            }
        };
    }
}
