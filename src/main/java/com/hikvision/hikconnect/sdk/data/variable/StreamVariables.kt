package com.hikvision.hikconnect.sdk.data.variable

import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.variable.internal.MapVariable
import com.hikvision.hikconnect.sdk.data.variable.internal.SecureMapInitializer

/**
 * 码流相关变量
 */
object StreamVariables {
    /**
     * 局域网设备的校验码
     */
    @JvmField
    val localDeviceVerifyCode: MapVariable<String, String> = MapVariable.createSecure("LOCAL_DEVICE_VERIFY_CODE",
            SecureMapInitializer,
            EncryptType.SYSTEM_LEVEL,
            object : TypeToken<HashMap<String, String>>() {

            }.type)
}
