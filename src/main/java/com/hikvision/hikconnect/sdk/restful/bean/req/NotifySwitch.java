package com.hikvision.hikconnect.sdk.restful.bean.req;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;

/**
 * Turns a notification of a device on or off: the device serial, which notification (reqType, 1 =
 * offline notification) and the new status (1 on, 0 off).
 */
public class NotifySwitch extends BaseInfo {

    private int reqType;

    private String serial;

    private int status;

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
