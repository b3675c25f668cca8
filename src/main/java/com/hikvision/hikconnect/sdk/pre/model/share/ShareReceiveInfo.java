/*
 * Carries the details of one received device share: id, sub-serial, device name and picture, owner
 * and share time. Each accessor stores or returns its field as is, except getDevicePic, which
 * turns the stored picture value into an address.
 */
package com.hikvision.hikconnect.sdk.pre.model.share;

import com.hikvision.hikconnect.sdk.util.LocalInfo;

/**
 * 接收到的分享Info类
 */
public class ShareReceiveInfo {

    private int shareId;
    private String subSerial;
    private String deviceName;
    private String devicePic;
    private String owner;
    private String shareTime;

    public int getShareId() {
        return shareId;
    }
    public void setShareId(int shareId) {
        this.shareId = shareId;
    }
    public String getSubSerial() {
        return subSerial;
    }
    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public String getDevicePic() {
        // Builds the address from the server address given by LocalInfo, then the stored value,
        // then a ".jpeg" suffix; a stored value "p1" gives that server address followed by
        // "p1.jpeg".
        return LocalInfo.getInstance().getServerAddress(false, true) + devicePic + ".jpeg";
    }
    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }
    public String getOwner() {
        return owner;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    public String getShareTime() {
        return shareTime;
    }
    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

}
