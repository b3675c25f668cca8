package com.hikvision.hikconnect.sdk.restful.bean.resp;

/**
 * A camera channel that can be linked to an alarm hub zone: its camera id and name, the serial of
 * the device it belongs to and its channel number.
 */
public class ConnectCameraItem {

    private String cameraID;
    private String cameraName;
    private String deviceSubSerial;
    private int channelNo;

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getDeviceSubSerial() {
        return deviceSubSerial;
    }

    public void setDeviceSubSerial(String deviceSubSerial) {
        this.deviceSubSerial = deviceSubSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
