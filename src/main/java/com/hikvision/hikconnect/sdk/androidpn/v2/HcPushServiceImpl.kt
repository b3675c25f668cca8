/*
 * Registers the HcPushBizService implementation under router path /sdk/push, so callers can fetch
 * it by that path; it holds no state.
 */
package com.hikvision.hikconnect.sdk.androidpn.v2

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.arouter.HcPushBizService

@Route(path = "/sdk/push")
class HcPushServiceImpl : HcPushBizService {
    override fun init(context: Context?) {

    }

    override fun isPushEnabled(): Boolean {
        return false
    }
}
