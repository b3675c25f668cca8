/*
 * A lazily created process-wide singleton that holds the shared YSNetSDK instance; callers reach
 * it through getInstance(), which is not synchronized.
 */
package com.hikvision.hikconnect.sdk.accountmgt;

import com.hikvision.hikconnect.sdk.restful.YSNetSDK;

public class AccountMgtCtrl {

    private static AccountMgtCtrl     instance;
    public        YSNetSDK            netSdk;

    private AccountMgtCtrl() {
        netSdk = YSNetSDK.getInstance();
    }

    public static AccountMgtCtrl getInstance() {
        if (instance == null) {
            instance = new AccountMgtCtrl();
        }
        return instance;
    }

}
