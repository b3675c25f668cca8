package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.DeviceSwitchType;
import com.ys.devicemgr.model.filter.SwitchStatusInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

import java.util.List;

/**
 * Switch states (SWITCH filter) of devices and their channels, kept in the device store. The cloud sends them with the device
 * list, so these requests have only a local source.
 */
public class SwitchStatusInfoRepository extends BaseRepository {

    private static final SwitchStatusInfoRepository INSTANCE = new SwitchStatusInfoRepository();

    private SwitchStatusInfoRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    /**
     * All entries of the device, whatever their channel.
     */
    public static DataRequest<List<SwitchStatusInfo>, Exception> getSwitchStatusInfo(final String deviceSerial) {
        return new BaseDataRequest<List<SwitchStatusInfo>, Exception>() {
            @Override
            public List<SwitchStatusInfo> rawLocal(Object preResult) {
                return localSource().select(SwitchStatusInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }
        };
    }

    /**
     * The entries of one channel of the device.
     */
    public static DataRequest<List<SwitchStatusInfo>, Exception> getSwitchStatusInfo(final String deviceSerial, final int channelNo) {
        return new BaseDataRequest<List<SwitchStatusInfo>, Exception>() {
            @Override
            public List<SwitchStatusInfo> rawLocal(Object preResult) {
                return localSource().select(SwitchStatusInfo.class,
                        new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo));
            }
        };
    }

    public static DataRequest<Null, Exception> saveSwitchStatusInfo(final SwitchStatusInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(SwitchStatusInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Sets the device-level (channel 0) switch of this type to enable in the device store, adding
     * the entry when the device has none yet. The cloud's copy comes back with the next device
     * list load.
     */
    public static DataRequest<Object, Exception> setSwitchStatus(final String deviceSerial, final DeviceSwitchType type,
            final boolean enable) {
        return new BaseDataRequest<Object, Exception>() {
            @Override
            public Object rawLocal(Object preResult) {
                DeviceStoreLocalDataSource source = localSource();
                SwitchStatusInfo info = source.selectOne(SwitchStatusInfo.class, new Query()
                        .equalTo("deviceSerial", deviceSerial).equalTo("channelNo", 0).equalTo("type", type.getId()));
                if (info == null) {
                    info = new SwitchStatusInfo(deviceSerial, 0, type);
                }
                info.setEnable(enable);
                source.save(SwitchStatusInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
