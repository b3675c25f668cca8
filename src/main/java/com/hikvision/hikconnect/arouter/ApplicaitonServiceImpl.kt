/*
 * Registers with ARouter an application-level provider that triggers React bundle and SADP setup
 * and reports the installation's channel.
 */
package com.hikvision.hikconnect.arouter

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.main.CustomApplication
import com.hikvision.hikconnect.sdk.arouter.ApplicaitonService
import com.hikvision.hikconnect.sdk.channel.AppChannelManager
import com.meituan.android.walle.WalleChannelReader

@Route(path = "/common/application/service")
class ApplicaitonServiceImpl : ApplicaitonService {

    override fun initApplication() {
        CustomApplication.getInstance2().initReactBundleAndSadp()
    }

    /**
     * 获取渠道号
     */
    override fun getAppVersion(): String {
        var version: String? = WalleChannelReader.getChannel(CustomApplication.getInstance2())
        // WalleChannelReader returns null when no channel is present, so this fallback keeps the
        // result from ever being null.
        if (version == null) {
            version = AppChannelManager.unknownChannel
        }
        return version
    }

    override fun init(context: Context?) {
    }

}
