/*
 * Groups device serials, a group id and an HCAccountParam into one parameter object. All three are
 * set in the constructor, and each has its own getter and setter.
 */
package com.hikvision.hikconnect.flow.control.param;

import java.util.List;

/**
 * 获取关联账号的参数
 */

public class RequestAccountParam {
    /**
     * The list reference is stored as passed in.
     */
    private List<String> deviceSerials;
    private String groupId;
    private HCAccountParam hcAccount;

    public RequestAccountParam(List<String> deviceSerials, String groupId,
                               HCAccountParam hcAccount) {
        this.deviceSerials = deviceSerials;
        this.groupId = groupId;
        this.hcAccount = hcAccount;
    }

    public List<String> getDeviceSerials() {
        return deviceSerials;
    }

    public void setDeviceSerials(List<String> deviceSerials) {
        this.deviceSerials = deviceSerials;
    }

    public HCAccountParam getHcAccount() {
        return hcAccount;
    }

    public void setHcAccount(HCAccountParam hcAccount) {
        this.hcAccount = hcAccount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
