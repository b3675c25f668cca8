package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.w2s;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo;

import java.util.List;

/**
 * Answer of the channel upgrade query of a secondary device: the upgrade result of each channel.
 */
public class DeviceChanelUpdateInfoResp extends BaseResp {
    public List<ChanelUpdateInfo> status;
}
