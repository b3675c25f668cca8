/*
 * Exposes a door-station service through ARouter at /reactnative/doorguard. Its only work is
 * sending a capture result code to React Native as a capturePictures event through
 * EZReactContextManager.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.Arguments
import com.hikvision.hikconnect.sdk.arouter.reactnative.DoorGuardReactService
import com.videogo.ezhybridnativesdk.EZReactContextManager

/**
 * <pre>
 * Description:门口机rn服务接口
 */
@Route(path = "/reactnative/doorguard")
internal class DoorGuardReactServiceImpl : DoorGuardReactService{

    override fun init(context: Context?) {

    }

    override fun captureComplete(code: Int) {
        val params = Arguments.createMap()
        params.putInt("code", code)
        EZReactContextManager.sendEvent("capturePictures", params)
    }


}
