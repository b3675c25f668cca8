package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.http.bean.DeviceListResp;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.camera.ChannelInfo;
import com.ys.devicemgr.model.filter.CloudInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.db.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Cameras of the account's devices, kept in the device store; the cloud sends them with the
 * device list. Channels whose signal status is {@link #SIGNAL_STATUS_NOT_REPORTED} have no camera
 * reporting on them and are left out unless a request ignores the signal.
 */
public class CameraRepository extends BaseRepository {
    /** Signal status of a channel that has no camera reporting on it. */
    public static final int SIGNAL_STATUS_NOT_REPORTED = 2;

    private static final CameraRepository INSTANCE = new CameraRepository();

    private CameraRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    private static Query deviceCameras(String deviceSerial) {
        return new Query().equalTo("deviceSerial", deviceSerial).sort("channelNo", true);
    }

    private static List<CameraInfo> withSignal(List<CameraInfo> cameraInfos) {
        if (cameraInfos == null) {
            return null;
        }
        List<CameraInfo> result = new ArrayList<>();
        for (CameraInfo cameraInfo : cameraInfos) {
            ChannelInfo channelInfo = cameraInfo.getDeviceChannelInfo();
            if (channelInfo == null || channelInfo.getSignalStatus() != SIGNAL_STATUS_NOT_REPORTED) {
                result.add(cameraInfo);
            }
        }
        return result;
    }

    /**
     * The cameras of the device by channel number, without channels that report no signal.
     */
    public static DataRequest<List<CameraInfo>, Exception> getCameraInfo(final String deviceSerial) {
        return new BaseDataRequest<List<CameraInfo>, Exception>() {
            @Override
            public List<CameraInfo> rawLocal(Object preResult) {
                return withSignal(localSource().select(CameraInfo.class, deviceCameras(deviceSerial)));
            }
        };
    }

    /**
     * All cameras of the device by channel number.
     */
    public static DataRequest<List<CameraInfo>, Exception> getCameraInfoIgnoreSignal(final String deviceSerial) {
        return new BaseDataRequest<List<CameraInfo>, Exception>() {
            @Override
            public List<CameraInfo> rawLocal(Object preResult) {
                return localSource().select(CameraInfo.class, deviceCameras(deviceSerial));
            }
        };
    }

    public static DataRequest<CameraInfo, Exception> getCameraInfo(final String deviceSerial, final int channelNo) {
        return new BaseDataRequest<CameraInfo, Exception>() {
            @Override
            public CameraInfo rawLocal(Object preResult) {
                return localSource().selectOne(CameraInfo.class,
                        new Query().equalTo("deviceSerial", deviceSerial).equalTo("channelNo", channelNo));
            }
        };
    }

    /**
     * The cameras of all devices, without channels that report no signal.
     */
    public static DataRequest<List<CameraInfo>, Exception> getCameraInfo() {
        return new BaseDataRequest<List<CameraInfo>, Exception>() {
            @Override
            public List<CameraInfo> rawLocal(Object preResult) {
                return withSignal(localSource().select(CameraInfo.class,
                        new Query().sort("deviceSerial", true).sort("channelNo", true)));
            }
        };
    }

    public static DataRequest<Null, Exception> saveCameraInfo(final CameraInfo cameraInfo) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(CameraInfo.class, cameraInfo);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Stores the cameras of a device list answer: the cameras of each device in it replace the
     * ones stored for that device, and the channels' cloud infos are saved with them.
     */
    public static DataRequest<Null, Exception> saveCameraInfoExt(final DeviceListResp resp) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().executeTransaction(new DbDataSource.DbProcess() {
                    @Override
                    public Object process(DbSession session) {
                        if (resp.deviceInfos != null) {
                            for (DeviceInfo deviceInfo : resp.deviceInfos) {
                                session.dao(CameraInfo.class).delete(session.dao(CameraInfo.class)
                                        .select(new Query().equalTo("deviceSerial", deviceInfo.getDeviceSerial())));
                            }
                        }
                        if (resp.cameraInfos != null) {
                            session.dao(CameraInfo.class).insertOrUpdate(resp.cameraInfos);
                        }
                        if (resp.cloudInfos != null) {
                            for (String deviceSerial : resp.cloudInfos.keySet()) {
                                for (CloudInfo cloudInfo : resp.cloudInfos.get(deviceSerial)) {
                                    cloudInfo.setDeviceSerial(deviceSerial);
                                    session.dao(CloudInfo.class).insertOrUpdate(cloudInfo);
                                }
                            }
                        }
                        return null;
                    }
                });
                return Null.INSTANCE;
            }
        };
    }
}
