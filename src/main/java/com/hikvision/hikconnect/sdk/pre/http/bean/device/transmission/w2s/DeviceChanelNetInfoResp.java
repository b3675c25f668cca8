package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceChannelNetInfo;

import java.util.List;

/**
 * Answer of the network info query of a secondary device: one entry per channel.
 */
public class DeviceChanelNetInfoResp extends BaseResp {
    public List<DeviceChannelNetInfo> deviceChannelNetInfos;
}
