/*
 * Holds per-user settings and device credentials as singleton variables, each built by a
 * MapVariable or Variable factory from a storage name and a lambda that yields the current user
 * id. Callers read and write the fields directly, and reset() clears the cached values of the
 * variables it lists.
 */
package com.hikvision.hikconnect.sdk.data.variable

import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.sdk.data.sharedpreference.EncryptType
import com.hikvision.hikconnect.sdk.data.variable.internal.MapVariable
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable
import java.util.HashMap

object UserVariables {

    @JvmField
    val vtduCache: MapVariable<String, String> = MapVariable.createSecure(
        "VTDU_CACHE",
        { CommonVariables.userId.nonNullValue },
        EncryptType.NO_ENCRYPT,
        object : TypeToken<HashMap<String, String>>() {}.type
    )

    /**
     * Passes EncryptType.USER_LEVEL, while vtduCache and preVideoLevel pass NO_ENCRYPT.
     */
    @JvmField
    val deviceSafeModePwd: MapVariable<String, String> = MapVariable.createSecure(
        "DEVICE_SAFE_MODE_PWD",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, String>>() {}.type
    )

    @JvmField
    val deviceVerifyCode: MapVariable<String, String> = MapVariable.createSecure(
        "DEVICE_VERIFY_CODE",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, String>>() {}.type
    )

    /**
     * Built with createMemory instead of createSecure, as are deviceLoginIp, deviceLoginPort and
     * preVideoLevel.
     */
    @JvmField
    val deviceLoginName: MapVariable<String, String> = MapVariable.createMemory(
        "DEVICE_LOGIN_NAME",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, String>>() {}.type
    )

    @JvmField
    val deviceLoginPassword: MapVariable<String, String> = MapVariable.createSecure(
        "DEVICE_LOGIN_PASSWORD",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, String>>() {}.type
    )

    @JvmField
    val deviceLoginIp: MapVariable<String, String> = MapVariable.createMemory(
        "DEVICE_LOGIN_IP",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, String>>() {}.type
    )

    /**
     * The values are Int, so the TypeToken must name HashMap<String, Int> to match the declared
     * MapVariable<String, Int>.
     */
    @JvmField
    val deviceLoginPort: MapVariable<String, Int> = MapVariable.createMemory(
        "DEVICE_LOGIN_PORT",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, Int>>() {}.type
    )

    @JvmField
    val deviceCloudFilePassword: MapVariable<String, List<String>> = MapVariable.createSecure(
        "DEVICE_CLOUD_FILE_PASSWORD",
        { CommonVariables.userId.nonNullValue },
        EncryptType.USER_LEVEL,
        object : TypeToken<HashMap<String, List<String>>>() {}.type
    )

    /**
     * The user id is passed as a lambda rather than as a value, so it is read whenever the
     * variable calls it and not fixed at construction.
     */
    @JvmField
    val fingerprintsEnable: Variable<Boolean> =
        Variable.createLocalWithSpName<Boolean>("FINGERPRINTS_ENABLE", { CommonVariables.userId.nonNullValue })

    @JvmField
    val preVideoLevel: MapVariable<String, Int> = MapVariable.createMemory(
        "PRE_VIDEO_LEVEL",
        { CommonVariables.userId.nonNullValue },
        EncryptType.NO_ENCRYPT,
        object : TypeToken<HashMap<String, Int>>() {}.type)

    /**
     * The third argument, false, is the default value handed to the factory.
     */
    @JvmField
    val surveyQuestion: Variable<Boolean> = Variable.createLocalWithSpName("SURVERY_QUESTION", { CommonVariables.userId.nonNullValue }, false);

    //关闭Banner类型
    @JvmField
    val bannerCloseType: Variable<Int> = Variable.createLocalWithSpName("BANNER_CLOSE_TYPE",
            { CommonVariables.userId.nonNullValue }, 0);

    /**
     * The default System.currentTimeMillis() is evaluated once, when UserVariables is first
     * initialized, not on each read.
     */
    @JvmField
    val bannerCloseTime: Variable<Long> = Variable.createLocalWithSpName("BANNER_CLOSE_TIME",
            { CommonVariables.userId.nonNullValue }, System.currentTimeMillis());

    /**
     * Clears only the ten variables named below, one call each. A newly added variable is cleared
     * here only if a line for it is added.
     */
    @JvmStatic
    fun reset() {
        vtduCache.clearCache()
        deviceSafeModePwd.clearCache()
        deviceCloudFilePassword.clearCache()
        deviceVerifyCode.clearCache()
        deviceLoginName.clearCache()
        deviceLoginPassword.clearCache()
        fingerprintsEnable.clearCache()
        surveyQuestion.clearCache()
        bannerCloseTime.clearCache()
        bannerCloseType.clearCache()
    }

}
