package com.hikvision.hikconnect.sdk.pre.model.share;

/**
 * Body of a share request sent to a device's owner: the device, the permission asked for and a
 * remark for the owner.
 */
public class ShareDeviceResp {
    private String subSerial;
    private int permission;
    private String remark;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
