/*
 * Sets a device's language through the cloud. call posts the device serial and the language as a
 * form to the configLanguage endpoint and returns the parsed BooleanResponse result.
 */
package com.hikvision.hikconnect.devicesetting.holder

import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.YSNetSDKLanguageRequest
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.restful.model.BooleanResponse
import java.util.concurrent.Callable

class SetLanguageCallable(private val ext: DeviceInfoExt,
                          private val language: String) : Callable<Boolean> {

    @Throws(YSNetSDKException::class)
    override fun call(): Boolean {
        val sdk = YSNetSDK.getInstance()
        return sdk.restfulUtils.postForm(YSNetSDKLanguageRequest(sdk,
            ext.deviceSerial, language),
            "/api/device/configLanguage", BooleanResponse()) as Boolean? ?: false
    }
}
