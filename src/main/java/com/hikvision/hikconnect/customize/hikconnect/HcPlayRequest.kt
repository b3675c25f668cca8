/*
 * Turns the comma-separated "s" query parameter into device serial and channel pairs, then opens
 * multi-camera live play for them. The constructor parses the pairs once. processRequest checks
 * each pair against the local device record and returns 1 while a camera is missing and the list
 * loader has not finished. Otherwise it navigates with at most 16 pairs and returns 3, or returns
 * 2 when nothing was parsed.
 */
package com.hikvision.hikconnect.customize.hikconnect

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.customize.UriRequest
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.loader.DeviceListLoader

class HcPlayRequest(uri: Uri) : UriRequest() {

    private val loader : DeviceListLoader<DeviceInfoExt, CameraInfoExt> = DeviceManager.getListLoader()
    private val pairs = ArrayList<SimpleDeviceCameraPair>()

    companion object {}

    init {
        // Example: s=ABC_1,DEF_2 gives (ABC,1) and (DEF,2). An entry with no underscore or a
        // non-numeric channel throws during construction.
        uri.getQueryParameter("s")?.takeUnless { TextUtils.isEmpty(it) }?.split(",")?.dropLastWhile { it.isEmpty() }?.forEach {
            val split = it.split("_").dropLastWhile { part -> part.isEmpty() }
            pairs.add(SimpleDeviceCameraPair(split[0], split[1].toInt()))
        }
    }

    override fun processRequest(context: Context): Int {
        var allSuccess = true
        pairs.forEach {
            if ((DeviceManager.getDevice(it.getDeviceSerial()).local() as DeviceInfoExt?)?.getCameraInfoExt<CameraInfoExt>(it.getChannelNo()) == null) {
                allSuccess = false
            }
        }
        if (!allSuccess && !loader.holder.isAllFinish) {
            return 1
        }
        return if (pairs.size > 0) {
            // Drops pairs from the end, so only the first 16 in query order are kept.
            while (pairs.size > 16) {
                pairs.removeAt(pairs.size - 1)
            }
            ARouter.getInstance().navigation(LivePlayService::class.java)
                .openMultiLivePlay(context, pairs)
            3
        } else {
            2
        }
    }

}
