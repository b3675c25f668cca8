package com.hikvision.hikconnect.sdk.pre.model.share;

import java.util.List;

/**
 * 收到的分享请求Info类: a request from another account (shareTo) to be given access to one of this
 * account's devices. otherInfo and allowAccept are not sent by the server; the list screen fills
 * them while showing the request.
 */
public class RequestShareReceiveInfo {

    private int shareId;
    private String subSerial;
    private String deviceName;
    private String shareTo;
    private String shareUserRemark;
    private String shareTime;
    private int permission;
    private int supportChannelNum;
    private List<ShareCamera> shareCameras;

    private transient String otherInfo;
    private transient boolean allowAccept;

    /**
     * One channel of the device that the request asks for, with the permission asked for it.
     */
    public static class ShareCamera {
        private int channelNo;
        private int permission;

        public int getChannelNo() {
            return channelNo;
        }
        public int getPermission() {
            return permission;
        }
    }

    public int getShareId() {
        return shareId;
    }
    public String getSubSerial() {
        return subSerial;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public String getShareTo() {
        return shareTo;
    }
    public String getShareUserRemark() {
        return shareUserRemark;
    }
    public String getShareTime() {
        return shareTime;
    }
    public int getPermission() {
        return permission;
    }
    public int getSupportChannelNum() {
        return supportChannelNum;
    }
    public List<ShareCamera> getShareCameras() {
        return shareCameras;
    }
    public String getOtherInfo() {
        return otherInfo;
    }
    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
    public boolean isAllowAccept() {
        return allowAccept;
    }
    public void setAllowAccept(boolean allowAccept) {
        this.allowAccept = allowAccept;
    }
}
