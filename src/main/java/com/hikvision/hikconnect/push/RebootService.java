/*
 * After a boot, logs the stored account back in on IntentService's worker thread and, when that
 * leaves the app logged in, asks the login callback to refresh push state. Nothing is done when
 * the network is unavailable.
 */
package com.hikvision.hikconnect.push;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.login.LoginManager;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

public class RebootService extends IntentService {
    private static final String LOGTAG = LogUtil.buildTag(RebootService.class);

    public RebootService() {
        super("RebootService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    	LocalInfo.getInstance();
        LogUtil.printError(LOGTAG, "reboot start push");
        // With no network the service simply ends; no retry is scheduled here.
        if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
            return;
        }
        try {
            // Performs the network login; a YSNetSDKException is caught below and only logged.
            LoginRepository.loginFromAccount().remote();

            // Success is judged from the shared logged-in state, not from a return value.
            if (LocalInfo.isLoggedIn()) {
                LogUtil.printError(LOGTAG, "reboot to start push login OK");
                LoginManager.getLoginCallback().onPushStateRefresh();

            } 
        } catch (YSNetSDKException e) {
            LogUtil.printError(LOGTAG, "login failed");
            e.printStackTrace();
        }
    }
}
