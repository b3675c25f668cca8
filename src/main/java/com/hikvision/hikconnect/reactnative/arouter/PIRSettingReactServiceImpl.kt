/*
 * Opens the ModulePIRSetting React Native page for one device channel, exposed through ARouter at
 * /reactnative/pir/setting. It passes the caller's entry, serial and channel through
 * BaseReactIntent.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.reactnative.bridge.HcReactNativeBaseBizModule
import com.hikvision.hikconnect.sdk.arouter.reactnative.PIRSettingReactService

@Route(path = "/reactnative/pir/setting")
class PIRSettingReactServiceImpl : PIRSettingReactService {

    override fun init(context: Context?) {
    }

    override fun startRnModulePIRSetting(
        context: Context,
        deviceSerial: String,
        chanelNo: Int,
        entryStr: String,
        pageFromFlag: Int
    ) {
        // The origin flag is stored in a static field on HcReactNativeBaseBizModule before the
        // page starts, and it stays there until the next call overwrites it. Only flag 1 shows the
        // skip button: for example, 1 gives showSkip 1 and 2 gives showSkip 0.
        HcReactNativeBaseBizModule.pirSettingPageFrom = pageFromFlag
        val intent = BaseReactIntent.Builder()
            .biz("ModulePIRSetting")
            .entry(entryStr)
            .subSerial(deviceSerial)
            .channelNo(chanelNo)
            .showSkip(
                when (pageFromFlag) {
                    1 -> {
                        1
                    }
                    else -> 0
                }
            )
            .create(context)
        context.startActivity(intent)
    }
}
