package com.ys.devicemgr.data.db;

import com.ys.devicemgr.model.DeviceInfo;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.camera.ChannelInfo;
import com.ys.devicemgr.model.camera.ShareInfo;
import com.ys.devicemgr.model.camera.VideoQualityInfo;
import com.ys.devicemgr.model.camera.VtmInfo;
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo;
import com.ys.devicemgr.model.filter.CloudInfo;
import com.ys.devicemgr.model.filter.DeviceConnectionInfo;
import com.ys.devicemgr.model.filter.DeviceHiddnsInfo;
import com.ys.devicemgr.model.filter.DeviceStatusExtInfo;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceStatusOptionals;
import com.ys.devicemgr.model.filter.DeviceWifiInfo;
import com.ys.devicemgr.model.filter.KmsInfo;
import com.ys.devicemgr.model.filter.P2pInfo;
import com.ys.devicemgr.model.filter.P2pInfoGroup;
import com.ys.devicemgr.model.filter.SwitchStatusInfo;
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo;

import io.realm.annotations.RealmModule;

/**
 * The tables of the device store: devices, their cameras and the filter infos of both.
 */
@RealmModule(classes = {
        DeviceInfo.class, ShareInfo.class,
        CameraInfo.class, ChannelInfo.class, VtmInfo.class, VideoQualityInfo.class,
        AlarmNodisturbInfo.class, CloudInfo.class, DeviceConnectionInfo.class, DeviceHiddnsInfo.class,
        DeviceStatusInfo.class, DeviceStatusOptionals.class, DeviceStatusExtInfo.class,
        DeviceWifiInfo.class, KmsInfo.class, P2pInfoGroup.class, P2pInfo.class,
        SwitchStatusInfo.class, TimePlanInfo.class
})
public class DeviceEncryptModule {
}
