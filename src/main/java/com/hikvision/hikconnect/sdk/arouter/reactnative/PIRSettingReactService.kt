/*
 * Interface for starting the React Native PIR setting module for one device channel, with an entry
 * string and a page-origin flag.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface PIRSettingReactService : IProvider {
    fun startRnModulePIRSetting(
        context: Context,
        deviceSerial: String,
        chanelNo: Int,
        entryStr: String,
        pageFromFlag: Int
    )
}
