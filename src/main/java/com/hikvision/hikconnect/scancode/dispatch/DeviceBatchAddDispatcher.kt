/*
 * Opens the batch-add route with the BatchAddModel decoded from a JSON code, passing it as a
 * Parcelable under key_raw_data.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.hikvision.hikconnect.sdk.scancode.BatchAddModel
import com.hikvision.hikconnect.sdk.util.isDataEmpty

@DispatchBinder
class DeviceBatchAddDispatcher : AbstractDispatcher<BatchAddModel>(){
    override fun dispatch(activity: Activity, isForResult:Boolean) {
        // Nothing is routed when isDataEmpty reports the parsed model empty.
        if (parsedData.isDataEmpty()) return
        ARouter.getInstance()
                .build("/addModule/batch/add")
                .withParcelable("key_raw_data", parsedData)
                .navigation()
    }
}
