/*
 * Wraps each device operation in a data request whose raw steps hand the call to a freshly built
 * local or remote source. The read by serial has both steps. The paged list read has only a remote
 * step. The full-list read and every write have only a local step. Which of a request's steps
 * runs, and in what order, is decided by BaseDataRequest.
 */
package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceLocalDataSource;
import com.ys.devicemgr.data.datasource.impl.DeviceRemoteDataSource;
import com.ys.devicemgr.http.bean.DeviceListResp;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.filter.DeviceFilter;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;

import java.util.List;

/**
 * Requests of {@link DeviceDataSource}: remote reads go to the cloud's device list (which stores
 * what it got), local reads and writes to the device store.
 */
public class DeviceRepository extends BaseRepository {

    /**
     * The single instance, passed to every source this class builds.
     */
    private static final DeviceRepository INSTANCE = new DeviceRepository();

    private DeviceRepository() {
    }

    /**
     * A new local source is built for each call, tied to INSTANCE.
     */
    private static DeviceLocalDataSource localSource() {
        return new DeviceLocalDataSource(INSTANCE);
    }

    /**
     * A new remote source is built for each call, tied to INSTANCE.
     */
    private static DeviceRemoteDataSource remoteSource() {
        return new DeviceRemoteDataSource(INSTANCE);
    }

    /**
     * One page of the account's devices from the cloud, stored as they arrive.
     */
    public static DataRequest<RespV3Result<List<DeviceInfo>, DeviceListResp>, Exception> getDeviceInfo(
            final int page, final DeviceFilter... filters) {
        // Only rawRemote is defined here, so this request has no local step.
        return new BaseDataRequest<RespV3Result<List<DeviceInfo>, DeviceListResp>, Exception>() {
            @Override
            public RespV3Result<List<DeviceInfo>, DeviceListResp> rawRemote(Object preResult) throws Exception {
                // The page and filters pass through unchanged; an exception from the cloud call
                // propagates out of rawRemote.
                return remoteSource().getDeviceInfo(page, filters);
            }
        };
    }

    public static DataRequest<DeviceInfo, Exception> getDeviceInfo(final String deviceSerial,
                                                                   final DeviceFilter... filters) {
        // Both steps are defined, so the same serial and filters can be answered from the store or
        // from the cloud.
        return new BaseDataRequest<DeviceInfo, Exception>() {
            @Override
            public DeviceInfo rawLocal(Object preResult) {
                return localSource().getDeviceInfo(deviceSerial, filters);
            }

            @Override
            public DeviceInfo rawRemote(Object preResult) throws Exception {
                // This step declares Exception, unlike rawLocal, because it goes to the cloud.
                return remoteSource().getDeviceInfo(deviceSerial, filters);
            }
        };
    }

    /**
     * Returns all stored devices, with no filter and no remote step.
     */
    public static DataRequest<List<DeviceInfo>, Exception> getDeviceInfo() {
        return new BaseDataRequest<List<DeviceInfo>, Exception>() {
            @Override
            public List<DeviceInfo> rawLocal(Object preResult) {
                return localSource().getDeviceInfo();
            }
        };
    }

    /**
     * Both save overloads, for a list and for one device, go only to the local source.
     */
    public static DataRequest<Null, Exception> saveDeviceInfo(final List<DeviceInfo> deviceInfos) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().saveDeviceInfo(deviceInfos);
                return Null.INSTANCE;
            }
        };
    }

    public static DataRequest<Null, Exception> saveDeviceInfo(final DeviceInfo deviceInfo) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().saveDeviceInfo(deviceInfo);
                return Null.INSTANCE;
            }
        };
    }

    public static DataRequest<Null, Exception> clearDeleteDevice() {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().clearDeleteDevice();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Like the other writes, this runs only in the local step and returns Null.INSTANCE once the
     * source call finishes.
     */
    public static DataRequest<Null, Exception> setAllDeviceDelete() {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().setAllDeviceDelete();
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Extended device infos go through their own local call, not through saveDeviceInfo.
     */
    public static DataRequest<Null, Exception> saveDeviceInfoExt(final List<DeviceInfoExt> deviceInfoExts) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().saveDeviceInfoExt(deviceInfoExts);
                return Null.INSTANCE;
            }
        };
    }
}
