/*
 * Passes DVR face-capture results from native code to React Native, exposed through ARouter at
 * /reactnative/dvrface. Each call packs its arguments into a React map and emits it as a named
 * event through EZReactContextManager. init does nothing.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.Arguments
import com.hikvision.hikconnect.sdk.arouter.reactnative.DvrFaceReactService
import com.videogo.ezhybridnativesdk.EZReactContextManager

/**
 * <pre>
 * Description:rn服务接口
 */
@Route(path = "/reactnative/dvrface")
internal class DvrFaceReactServiceImpl : DvrFaceReactService {
    
    override fun init(context: Context?) {

    }

    override fun captureComplete(code: Int, errorCode: Int, body: String) {
        val params = Arguments.createMap()
        params.putInt("code", code)
        params.putInt("errorCode", errorCode)
        params.putString("body", body)
        EZReactContextManager.sendEvent("captureFacePictures", params)
    }

    /**
     * Strings are copied into a React array in list order. An empty list still sends the event,
     * with an empty body array.
     */
    override fun photoFacePictures(code: Int, bodyArray: ArrayList<String>) {
        val params = Arguments.createMap()
        val array = Arguments.createArray()
        bodyArray.forEach {
            array.pushString(it)
        }
        params.putInt("code", code)
        params.putArray("body", array)
        EZReactContextManager.sendEvent("photoFacePictures", params)
    }
}
