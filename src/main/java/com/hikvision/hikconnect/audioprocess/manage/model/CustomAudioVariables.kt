/*
 * Exposes one shared map from string keys to PcmModel entries, stored locally without encryption.
 */
package com.hikvision.hikconnect.audioprocess.manage.model

import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.variable.internal.MapVariable

import java.util.HashMap

/**
 * 自定义语音模块可变数据定义类
 *
 */
object CustomAudioVariables {

    /**
     * The TypeToken keeps the HashMap generic type that erasure would otherwise lose at runtime.
     */
    @JvmField
    val pcmModels = MapVariable.createLocal<String, PcmModel>(
        "PCM_MODEL",
        EncryptType.NO_ENCRYPT,
        object : TypeToken<HashMap<String, PcmModel>>() {}.type
    )


}
