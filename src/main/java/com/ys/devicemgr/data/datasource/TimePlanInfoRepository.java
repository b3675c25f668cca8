package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

import java.util.List;

/**
 * Timed plans (TIME_PLAN filter) of devices and their channels, kept in the device store. The cloud sends them with the device
 * list, so these requests have only a local source.
 */
public class TimePlanInfoRepository extends BaseRepository {

    private static final TimePlanInfoRepository INSTANCE = new TimePlanInfoRepository();

    private TimePlanInfoRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    /**
     * All entries of the device, whatever their channel.
     */
    public static DataRequest<List<TimePlanInfo>, Exception> getTimePlanInfo(final String deviceSerial) {
        return new BaseDataRequest<List<TimePlanInfo>, Exception>() {
            @Override
            public List<TimePlanInfo> rawLocal(Object preResult) {
                return localSource().select(TimePlanInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }
        };
    }

    /**
     * The entries of one channel of the device.
     */
    public static DataRequest<List<TimePlanInfo>, Exception> getTimePlanInfo(final String deviceSerial, final int channelNo) {
        return new BaseDataRequest<List<TimePlanInfo>, Exception>() {
            @Override
            public List<TimePlanInfo> rawLocal(Object preResult) {
                return localSource().select(TimePlanInfo.class,
                        new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo));
            }
        };
    }

    public static DataRequest<Null, Exception> saveTimePlanInfo(final TimePlanInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(TimePlanInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
