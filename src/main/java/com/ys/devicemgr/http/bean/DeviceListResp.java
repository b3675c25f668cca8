/*
 * Holds the parsed body of both DeviceApi calls: flat lists of devices and cameras, plus one map
 * per filter from device serial to that device's info. Single-value filters map to one object per
 * serial. P2P, switch, time plan and cloud infos map to lists, because a device can hold several
 * entries, for example one per channel.
 */
package com.ys.devicemgr.http.bean;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo;
import com.ys.devicemgr.model.filter.CloudInfo;
import com.ys.devicemgr.model.filter.DeviceConnectionInfo;
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo;
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceWifiInfo;
import com.ys.devicemgr.model.filter.KmsInfo;
import com.ys.devicemgr.model.filter.P2pInfo;
import com.ys.devicemgr.model.filter.SwitchStatusInfo;
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo;

import java.util.List;
import java.util.Map;

/**
 * Device list answer of the cloud: the devices, their cameras, and for each filter asked for the
 * filter's infos keyed by device serial.
 */
public class DeviceListResp extends BaseRespV3 {
    public List<DeviceInfo> deviceInfos;
    /**
     * Cameras are not nested under their device; each one is tied to its device by its own device
     * serial.
     */
    public List<CameraInfo> cameraInfos;

    /**
     * The key is the device serial, the same key the repositories query by:
     * statusInfos.get(serial) gives that device's status.
     */
    public Map<String, DeviceStatusInfo> statusInfos;
    public Map<String, DeviceStatusExtInfo> statusExtInfos;
    public Map<String, DeviceConnectionInfo> connectionInfos;
    public Map<String, DeviceWifiInfo> wifiInfos;
    public Map<String, AlarmNodisturbInfo> alarmNodisturbInfos;
    public Map<String, KmsInfo> kmsInfos;
    public Map<String, DeviceHiddnsInfo> hiddnsInfos;
    /**
     * Each list is stored as one P2pInfoGroup per serial when saveDeviceInfoExt writes it.
     */
    public Map<String, List<P2pInfo>> p2pInfos;
    public Map<String, List<SwitchStatusInfo>> switchStatusInfos;
    public Map<String, List<TimePlanInfo>> timePlanInfos;
    public Map<String, List<CloudInfo>> cloudInfos;
}
