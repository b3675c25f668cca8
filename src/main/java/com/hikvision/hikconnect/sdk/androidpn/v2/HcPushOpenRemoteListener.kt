/*
 * The LoginRespV3 passed to onResult is ignored, so the request started by HcPushOpenHandler
 * matters only for whatever the repository does while serving it.
 */
package com.hikvision.hikconnect.sdk.androidpn.v2

import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * 远程请求的监听，结果不做处理
 */
internal class HcPushOpenRemoteListener : AsyncListener<LoginRespV3, YSNetSDKException>() {
    override fun onResult(o: LoginRespV3?, from: From?) {
        // 结果不需要处理
    }
}
