package com.hikvision.hikconnect.sdk.restful.bean.req;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;

/**
 * A camera linked to a recorder (its storage): the recorder's serial, the camera's serial and the
 * camera's channel.
 */
public class AddIpc extends BaseInfo {

    private final String superDeviceSerial;

    private final String deviceSerial;

    private final int channelNo;

    public AddIpc(String superDeviceSerial, String deviceSerial, int channelNo) {
        this.superDeviceSerial = superDeviceSerial;
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    public String getSuperDeviceSerial() {
        return superDeviceSerial;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }
}
