/*
 * Fetches device lists from the remote device API and turns each response into DeviceInfo models.
 * Both getDeviceInfo queries run a Retrofit call through deviceApiV3 and check the response's
 * moreInfo against the passed filters. A matching filter makes them throw
 * DeviceManagerException(1); each query has its own test for this. Otherwise they hand the
 * response to analyzeDeviceListResp. That parser saves display extensions for devices and cameras
 * to local storage as a side effect, then returns the device list. The local-store methods are
 * empty here.
 */
package com.ys.devicemgr.data.datasource.impl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.arouter.IDeviceModelService;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.data.datasource.CameraRepository;
import com.ys.devicemgr.data.datasource.DeviceDataSource;
import com.ys.devicemgr.data.datasource.DeviceRepository;
import com.ys.devicemgr.data.datasource.RespV3Result;
import com.ys.devicemgr.error.DeviceManagerException;
import com.ys.devicemgr.http.api.DeviceApi;
import com.ys.devicemgr.http.bean.DeviceListResp;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.camera.CameraInfoExt;
import com.ys.devicemgr.model.camera.ChannelInfo;
import com.ys.devicemgr.model.filter.DeviceFilter;
import com.ys.devicemgr.util.Utils;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.compiler.annotations.Unimplemented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRemoteDataSource extends BaseDataSource implements DeviceDataSource {

    private DeviceApi deviceApiV3;

    public DeviceRemoteDataSource(BaseRepository repository) {
        super(repository);
        // The API proxy is built once per data source from the Retrofit instance in
        // DeviceManager.initParam, so initParam must be set before this constructor runs.
        deviceApiV3 = DeviceManager.initParam.getDeviceRetrofit().create(DeviceApi.class);
    }


    /**
     * Returns one page of devices together with the raw response. Only filters whose getKey() is
     * true cause a throw when moreInfo names them; a moreInfo entry for any other filter is
     * ignored and the page is still returned.
     */
    @Override
    public RespV3Result<List<DeviceInfo>, DeviceListResp> getDeviceInfo(int page, DeviceFilter... filters) throws Exception {
        DeviceListResp resp;

        // execute() runs the call synchronously on the calling thread.
        resp = deviceApiV3.getDevice(-1, 8, page,
                DeviceFilter.getFilterString(filters)).execute();

        if (resp.meta.moreInfo != null) {
            for (DeviceFilter deviceFilter : filters) {
                if (resp.meta.moreInfo.containsKey(deviceFilter.name()) && deviceFilter.getKey()) {
                    throw new DeviceManagerException(1);
                }
            }
        }

        return new RespV3Result<>(analyzeDeviceListResp(resp), resp);
    }

    /**
     * Looks up one device by serial. The request always asks for every filter in
     * initParam.getAllFilters(), whatever is passed in, but only the passed filters are checked: a
     * filter named in moreInfo throws unless its getWeak() is true.
     */
    @Override
    public DeviceInfo getDeviceInfo(String deviceSerial, DeviceFilter... filters) throws Exception {
        DeviceListResp resp = deviceApiV3.getDevice(deviceSerial, DeviceFilter.getFilterString(DeviceManager.initParam.getAllFilters())).execute();

        if (resp.meta.moreInfo != null) {
            for (DeviceFilter deviceFilter : filters) {
                if (resp.meta.moreInfo.containsKey(deviceFilter.name()) && !deviceFilter.getWeak()) {
                    throw new DeviceManagerException(1);
                }
            }
        }

        List<DeviceInfo> deviceInfos = analyzeDeviceListResp(resp);

        // An empty or missing device list gives null rather than an exception; otherwise only the
        // first parsed device is returned.
        if (deviceInfos == null || deviceInfos.size() <= 0) {
            return null;
        }

        DeviceInfo deviceInfo = deviceInfos.get(0);

        return deviceInfo;
    }


    /**
     * Parses a response into DeviceInfo objects, saves their display extensions locally and
     * adjusts camera channel status. Returns resp.deviceInfos itself, which may be null.
     */
    private static List<DeviceInfo> analyzeDeviceListResp(DeviceListResp resp) {


        List<DeviceInfoExt> deviceInfoExts = new ArrayList<>();
        // Lets each camera below find its parent device by serial; if two devices share a serial,
        // the later one wins.
        Map<String, DeviceInfo> deviceSerialToDeviceInfo = new HashMap<>();
        List<DeviceInfo> deviceInfos = resp.deviceInfos;
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (DeviceInfo deviceInfo : deviceInfos) {
                deviceSerialToDeviceInfo.put(deviceInfo.getDeviceSerial(), deviceInfo);

                if ("evbeza".equalsIgnoreCase(deviceInfo.getDeviceType())) {
                    // 127 is the largest byte value, so evbeza devices get the highest order
                    // value.
                    deviceInfo.setOrder((byte) 127);
                }


                //显示字段处理
                DeviceInfoExt deviceInfoExt = new DeviceInfoExt(deviceInfo);

                Utils.loadRespToDeviceInfoExt(resp, deviceInfoExt);

                IDeviceModelService service = ARouter.getInstance().navigation(IDeviceModelService.class);

                deviceInfo.getDeviceSerial();
                deviceInfo.getDeviceSubCategory();
                service.isDeviceModelSupported();

                deviceInfoExts.add(deviceInfoExt);
            }

            // Runs only when at least one device was parsed, so a response without devices writes
            // no device extensions.
            DeviceRepository.saveDeviceInfoExt(deviceInfoExts).local();
        }

        List<CameraInfo> cameraInfos = resp.cameraInfos;

        if (cameraInfos != null) {
            if (cameraInfos.size() > 0) {

                List<CameraInfoExt> cameraInfoExts = new ArrayList<>();
                for (CameraInfo cameraInfo : cameraInfos) {
                    DeviceInfo tempDeviceInfo = deviceSerialToDeviceInfo.get(cameraInfo.getDeviceSerial());
                    ChannelInfo channelInfo = cameraInfo.getDeviceChannelInfo();
                    // Signal status follows the parent's channel count. With 1 channel the
                    // camera's status is forced to 1. With 2 channels, status 2 becomes 1 and
                    // other values stay. Example: channelNumber 2 with status 2 gives 1, while
                    // channelNumber 3 with status 2 stays 2. Cameras with no matching device are
                    // left unchanged.
                    boolean isChannelZero = tempDeviceInfo != null && tempDeviceInfo.getChannelNumber() == 1;

                    if (isChannelZero) {
                        if (channelInfo != null) {
                            channelInfo.setSignalStatus(1);
                        }
                    }

                    if (tempDeviceInfo != null && tempDeviceInfo.getChannelNumber() == 2) {
                        if (channelInfo != null) {
                            if (channelInfo.getSignalStatus() == 2) {
                                channelInfo.setSignalStatus(1);
                            }

                        }
                    }

                    CameraInfoExt cameraInfoExt = new CameraInfoExt(cameraInfo);

                    IDeviceModelService service = ARouter.getInstance().navigation(IDeviceModelService.class);

                    // tempDeviceInfo is null when the camera's serial has no matching device in
                    // this response, and these calls are then skipped.
                    if (tempDeviceInfo != null) {
                        tempDeviceInfo.getDeviceSerial();
                        tempDeviceInfo.getDeviceSubCategory();
                    }
                    service.isDeviceModelSupported();

                    Utils.loadRespToCameraInfoExt(resp, cameraInfoExt);

                    cameraInfoExts.add(cameraInfoExt);
                }

                // Camera extensions are stored only when the response holds at least one camera.
                CameraRepository.saveCameraInfoExt(resp).local();
            }
        }


        // This is the response's own list, so the order and signal-status changes made above are
        // visible to callers.
        return deviceInfos;
    }


    @Unimplemented
    @Override
    public List<DeviceInfo> getDeviceInfo() {
        return null;
    }

    @Unimplemented
    @Override
    public void saveDeviceInfo(List<DeviceInfo> deviceInfos) {

    }

    @Unimplemented
    @Override
    public void saveDeviceInfo(DeviceInfo deviceInfos) {

    }

    @Unimplemented
    @Override
    public void clearDeleteDevice() {

    }

    @Unimplemented
    @Override
    public void setAllDeviceDelete() {

    }

    @Unimplemented
    @Override
    public void saveDeviceInfoExt(List<DeviceInfoExt> deviceInfoExts) {

    }

}
