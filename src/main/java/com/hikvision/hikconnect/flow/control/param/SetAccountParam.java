/*
 * Groups a list of AccountInfo entries, a group id and an HCAccountParam into one parameter
 * object. All three are set in the constructor. groupId has no getter or setter, so it can only be
 * set there.
 */
package com.hikvision.hikconnect.flow.control.param;

import com.hikvision.hikconnect.flow.control.bean.AccountInfo;

import java.util.List;

public class SetAccountParam {
    /**
     * The list reference is stored as passed in and returned as is by the getter.
     */
    private List<AccountInfo> deviceAccounts;
    private String groupId;
    private HCAccountParam hcAccount;

    public SetAccountParam(List<AccountInfo> deviceAccounts, String groupId,
                           HCAccountParam hcAccount) {
        this.deviceAccounts = deviceAccounts;
        this.groupId = groupId;
        this.hcAccount = hcAccount;
    }

    public List<AccountInfo> getDeviceAccounts() {
        return deviceAccounts;
    }

    public void setDeviceAccounts(List<AccountInfo> deviceAccounts) {
        this.deviceAccounts = deviceAccounts;
    }

    public HCAccountParam getHcAccount() {
        return hcAccount;
    }

    public void setHcAccount(HCAccountParam hcAccount) {
        this.hcAccount = hcAccount;
    }
}
