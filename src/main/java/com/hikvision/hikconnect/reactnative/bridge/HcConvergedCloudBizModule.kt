/*
 * Connects JavaScript site (converged cloud) screens to native navigation and to EventBus events.
 * The navigation methods need a current activity and do nothing when there is none; onToArcDetail
 * also drops parse failures without telling JS. onSelectDevicePermission hands its raw JSON string
 * to listeners, while onDeviceAddSiteSuccess parses its JSON, saves a device-to-site link locally
 * and then posts two refresh events. No method returns a value to JavaScript.
 */
package com.hikvision.hikconnect.reactnative.bridge

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.SiteService
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.DeviceSettingInfoRefreshEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateSaaSHostedDeviceEvent
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo
import com.hikvision.hikconnect.sdk.util.JsonUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class HcConvergedCloudBizModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val TAG = "HcConvergedCloudModule"
    }

    /**
     * JavaScript reaches this module under this name, so it must match the JS side.
     */
    override fun getName() = "ConvergedCloudBridge"

    @ReactMethod
    fun onToLinkageRecordListScreen() {
        val activity = currentActivity
        activity?.run {
            ARouter.getInstance().navigation(SiteService::class.java).openSiteList(activity)
        }
    }

    @ReactMethod
    fun onToPermissionStatementScreen() {
        val currentActivity = currentActivity
        currentActivity?.run {
            // The !! throws if supportArc holds null. true opens the ARC permission URL and false
            // opens the plain site permission URL, both with the same title.
            if (CommonVariables.supportArc.get()!!) {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .startPageWithTitle(
                        currentActivity,
                        Urls.siteWithArcPermissionUrl(), R.string.site_permission_statement
                    )
            } else {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .startPageWithTitle(
                        currentActivity,
                        Urls.sitePermissionUrl(), R.string.site_permission_statement
                    )
            }
        }
    }

    @ReactMethod
    fun onToArcDetail(arcDetailJson: String, siteId: String) {
        try {
            // The parse and the !! below share the try block, so bad JSON or a null parse result
            // ends the call without navigating and without any signal to JS.
            val siteArcInfo = JsonUtils.fromJson4(arcDetailJson, SiteArcInfo::class.java)
            val currentActivity = currentActivity
            currentActivity?.run {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .openSiteDetail(currentActivity, siteId, siteArcInfo!!)
            }
        } catch (ex: Exception) {
        }
    }

    @ReactMethod
    fun onSelectDevicePermission(detailJson: String) {
        val currentActivity = currentActivity
        currentActivity?.run {
            // The event is posted only while an activity is attached, and detailJson is passed on
            // unparsed.
            EventBus.getDefault().post(UpdateSaaSHostedDeviceEvent(detailJson))
        }
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun onDeviceAddSiteSuccess(detailJson: String) {
        // Malformed JSON throws JSONException, as @Throws declares, and a payload missing either
        // key is ignored; for example, {"deviceSerial":"A1","siteId":"7"} saves one DeviceSiteInfo
        // linking A1 to site 7.
        val jsonObject = JSONObject(detailJson)
        if (jsonObject.has("deviceSerial") && jsonObject.has("siteId")) {
            val serialNo = jsonObject.getString("deviceSerial")
            val siteId = jsonObject.getString("siteId")
            val infoList = arrayListOf<DeviceSiteInfo>()
            val info = DeviceSiteInfo()
            info.deviceSerial = serialNo
            info.siteId = siteId

            infoList.add(info)
            // The save runs before the events are posted, so listeners that reload the channel
            // list and the device settings see the new site link.
            HikConvergenceRepository.saveDeviceSiteInfo(infoList).local()
            EventBus.getDefault().post(RefreshChannelListViewEvent())
            EventBus.getDefault().post(DeviceSettingInfoRefreshEvent())
        }
    }

}
