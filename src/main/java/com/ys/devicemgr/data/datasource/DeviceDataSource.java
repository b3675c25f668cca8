/*
 * Declares the device operations that DeviceRepository wraps in data requests. The annotation
 * names the remote and local classes that implement them.
 */
package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceLocalDataSource;
import com.ys.devicemgr.data.datasource.impl.DeviceRemoteDataSource;
import com.ys.devicemgr.http.bean.DeviceListResp;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.filter.DeviceFilter;
import com.ys.ezdatasource.compiler.annotations.DataSource;

import java.util.List;

/**
 * Devices of the account: the cloud's device list and the device store it is kept in.
 */
@DataSource(remote = DeviceRemoteDataSource.class, local = DeviceLocalDataSource.class)
public interface DeviceDataSource {

    /**
     * Returns one page of the device list, narrowed by the given filters; the result pairs the
     * device list with the raw list response.
     */
    RespV3Result<List<DeviceInfo>, DeviceListResp> getDeviceInfo(int page, DeviceFilter... filters) throws Exception;

    /**
     * Returns one device by serial; the filters are passed along with the serial.
     */
    DeviceInfo getDeviceInfo(String deviceSerial, DeviceFilter... filters) throws Exception;

    List<DeviceInfo> getDeviceInfo();

    /**
     * The list and single-device overloads share a name and differ only in their argument.
     */
    void saveDeviceInfo(List<DeviceInfo> deviceInfos);

    void saveDeviceInfo(DeviceInfo deviceInfos);

    void clearDeleteDevice();

    void setAllDeviceDelete();

    void saveDeviceInfoExt(List<DeviceInfoExt> deviceInfoExts);
}
