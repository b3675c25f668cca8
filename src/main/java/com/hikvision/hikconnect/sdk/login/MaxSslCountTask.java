/*
 * A Runnable that fetches only the MAX_MULTI_SSL_COUNT gray setting and passes it to PlayerManager
 * as the SSL try count. This is the same step that LoginCtrl's gray config task does with its full
 * list of settings; if the fetch throws YSNetSDKException, the trace is printed and the player
 * setting is left as it was.
 */
package com.hikvision.hikconnect.sdk.login;

import com.hikvision.hikconnect.sdk.data.config.GrayConfigRepository;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezplayer.PlayerManager;

/**
 * 灰度拉取最大SSL流数量
 */
public class MaxSslCountTask implements Runnable{

    final LoginCtrl loginCtrl;

    public MaxSslCountTask(LoginCtrl loginCtrl) {
        this.loginCtrl = loginCtrl;
    }

    @Override
    public void run() {
        try {
            GrayConfigRepository.getGrayConfigs(GrayConfigType.MAX_MULTI_SSL_COUNT).remoteLocal();
            PlayerManager.setSSLTryCount(GrayConfigType.MAX_MULTI_SSL_COUNT.get());
        } catch (YSNetSDKException e) {
            e.printStackTrace();
        }
    }
}
