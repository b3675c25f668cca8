/*
 * Answers distribution questions: the channel value comes from an application service looked up
 * through ARouter, and package-name checks tell the app builds apart.
 */
package com.hikvision.hikconnect.sdk.channel

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.ApplicaitonService
import com.hikvision.hikconnect.sdk.util.LocalInfo

object AppChannelManager {

    /**
     * 区分应用市场渠道
     */
    @JvmStatic
    val channel: String
        get() {
            // Looked up again on every read. When navigation yields null, the getter returns the
            // same "unkown" value that unknownChannel exposes.
            val applicaitonService =
                (ARouter.getInstance().build("/common/application/service").navigation()
                    ?: return "unkown") as ApplicaitonService
            return applicaitonService.getAppVersion()
        }
    val unknownChannel: String
        get() = "unkown"

    @JvmStatic
    fun isHiLookApp(): Boolean {
        return LocalInfo.getInstance().packageName == "com.elvoro.hilook"
    }

    @JvmStatic
    fun isGuardingVisionApp(): Boolean {
        return LocalInfo.getInstance().packageName == "com.elvoro.guardingvision"
    }

    /**
     * Whether the app updates itself in the app: every build not installed through Google Play,
     * whose store does the updating.
     */
    @JvmStatic
    fun supportsInAppUpdate(): Boolean {
        return channel != "googlePlay"
    }

    /**
     * 是否是官方渠道
     */
    @JvmStatic
    fun isOfficialChannel(): Boolean {
        // Reads channel once and accepts either of two fixed values.
        return channel.let { it == "hikvision" || it == "googlePlay" }
    }
}
