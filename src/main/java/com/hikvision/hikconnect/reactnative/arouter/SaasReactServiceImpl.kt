/*
 * Opens the React Native SaaS pages through intents built by BaseReactIntent.Builder, serving the
 * SaasReactService route. Each navigation method picks an entry page of the same bundle, puts its
 * data into plain or JSON-text extras and starts the activity from the caller's Activity. The two
 * list pages collect the local devices themselves: getLocalDeviceSiteList filters DeviceManager's
 * devices through isOtherDevice, and parseDeviceModel turns each model into a category string.
 * formatDeviceList then serialises the result to a JSON array. removeSuccess goes the other way
 * and sends an event into the running React context.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.Arguments
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaSAPI
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.videogo.ezhybridnativesdk.EZReactContextManager
import com.ys.devicemgr.DeviceManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/reactnative/saas/service")
class SaasReactServiceImpl : SaasReactService {

    /**
     * Needs no setup; every method reads its data at call time.
     */
    override fun init(context: Context?) {}

    override fun toSaasPage(activity: Activity) {
        val intent = BaseReactIntent.Builder()
            .biz("HCOverseaSAAS")
            .entry("overseaSAASlist")
            .create(activity)
        // The device list, phone code, environment and account details are read fresh on each
        // call, so the page sees the state at launch time.
        val areaPhoneCode = AreaDomainManager.getTelephoneCode()
        intent.putExtra("deviceList", formatDeviceList(getLocalDeviceSiteList()).toString())
        intent.putExtra("AreaPhoneCode", areaPhoneCode)
        // The environment is prefixed with a fixed proxy path, so an env value X arrives as
        // "customer/proxy/X".
        intent.putExtra("saasEnvironment", "customer/proxy/" + SaaSAPI.getEnv())
        intent.putExtra("isSupportARC", CommonVariables.supportArc.get())
        // getUserInfo is read once per field; when it returns null, all three extras are put as
        // null.
        val email = AccountManager.getUserInfo()?.email
        val phone = AccountManager.getUserInfo()?.phone
        val userName = AccountManager.getUserInfo()?.username
        intent.putExtra("phone", phone)
        intent.putExtra("email", email)
        intent.putExtra("userName", userName)
        activity.startActivity(intent)
    }

    /**
     * Sends the same extras as toSaasPage, plus siteId for the detail page.
     */
    override fun toSaasSiteDetail(activity: Activity, siteId: String) {
        val intent = BaseReactIntent.Builder()
            .biz("HCOverseaSAAS")
            .entry("overseaSiteDetail")
            .create(activity)
        val areaPhoneCode = AreaDomainManager.getTelephoneCode()
        intent.putExtra("deviceList", formatDeviceList(getLocalDeviceSiteList()).toString())
        intent.putExtra("AreaPhoneCode", areaPhoneCode)
        intent.putExtra("saasEnvironment", "customer/proxy/" + SaaSAPI.getEnv())
        intent.putExtra("isSupportARC", CommonVariables.supportArc.get())
        intent.putExtra("siteId", siteId)
        val email = AccountManager.getUserInfo()?.email
        val phone = AccountManager.getUserInfo()?.phone
        val userName = AccountManager.getUserInfo()?.username
        intent.putExtra("phone", phone)
        intent.putExtra("email", email)
        intent.putExtra("userName", userName)
        activity.startActivity(intent)
    }

    /**
     * The caller supplies the device list, which is not filtered here. No phone code, environment
     * or account extras are set, and the app key goes under the lowercase key "appkey".
     */
    override fun toManagedDeviceSelectedPage(
        activity: Activity,
        appKey: String,
        siteId: String,
        deviceList: List<DevicesEntity>
    ) {
        val intent = BaseReactIntent.Builder()
            .biz("HCOverseaSAAS")
            .entry("SelectTrustDeviceList")
            .create(activity)
        val deviceJSONList = formatDeviceList(deviceList)
        intent.putExtra("deviceList", deviceJSONList.toString())
        intent.putExtra("siteId", siteId)
        intent.putExtra("appkey", appKey)
        activity.startActivity(intent)
    }

    override fun toHostingDevicePage(
        activity: Activity,
        deviceSN: String,
        deviceModel: DeviceModel?
    ) {
        val intent = BaseReactIntent.Builder()
            .biz("HCOverseaSAAS")
            .entry("DevicePermissionSetting")
            .create(activity)
        // The page gets one JSON object, e.g. {"serialNo":SN,"deviceType":"NVR"} for an NVR; a
        // null model is sent as "IPC".
        val deviceInfo = JSONObject()
        deviceInfo.put("serialNo", deviceSN)
        deviceInfo.put("deviceType", parseDeviceModel(deviceModel))
        intent.putExtra("deviceInfo", deviceInfo.toString())
        activity.startActivity(intent)
    }

    override fun removeSuccess() {
        // The argument map is empty, so the event carries only its name.
        EZReactContextManager.sendEvent("removeSuccess", Arguments.createMap())
    }

    /**
     * True only for a device that is neither sharing nor shared, is not AR, is online and is not
     * Evbeza. All five conditions must hold for the device to be listed on the SaaS pages.
     */
    override fun isOtherDevice(it: DeviceInfoExt): Boolean {
        // 不是分享设备
        return !it.isSharing &&
            // 不是被分享的设备
            !it.isShared &&
            // 不是AR设备
            !it.deviceInfoEx.isAR() &&
            // 在线
            it.isOnline &&
            // 不是Pyronix设备
            DeviceModel.EVBEZA != it.deviceModel
    }

    /**
     * Builds one {serialNo, deviceName, deviceType} object per entity, in input order. A
     * JSONException skips only that entity, so the array can be shorter than the input; an empty
     * input gives "[]".
     */
    private fun formatDeviceList(deviceList: List<DevicesEntity>): JSONArray {
        val deviceJSONList = JSONArray()
        for (devicesEntity in deviceList) {
            try {
                val deviceJSON = JSONObject()
                deviceJSON.put("serialNo", devicesEntity.deviceSerial)
                deviceJSON.put("deviceName", devicesEntity.deviceName)
                deviceJSON.put("deviceType", devicesEntity.deviceType)
                deviceJSONList.put(deviceJSON)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return deviceJSONList
    }

    /**
     * ALARM_HOST and the AXIOM models give "AXIOM", doorbell models give "DOORBELL", and the three
     * entrance-door models give "DOORDSK". DVR, NVR and W2S give their own names. A null model or
     * any other model falls through to "IPC".
     */
    private fun parseDeviceModel(deviceModel: DeviceModel?): String {
        if (deviceModel != null) {
            when (deviceModel) {
                DeviceModel.ALARM_HOST,
                DeviceModel.AXIOM,
                DeviceModel.AXIOM2,
                DeviceModel.AXIOM_HYBRID -> return "AXIOM"
                DeviceModel.DOORBELL,
                DeviceModel.GEN2_DOORBELL,
                DeviceModel.DB1,
                DeviceModel.WIRELESS_DOORBELL -> return "DOORBELL"
                DeviceModel.ENTRANCE_DOOR,
                DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR,
                DeviceModel.DISTRIBUTION_ENTRANCE_DOOR -> return "DOORDSK"
                DeviceModel.DVR -> return "DVR"
                DeviceModel.NVR -> return "NVR"
                DeviceModel.W2S -> return "W2S"
                else -> {}
            }
        }
        return "IPC"
    }

    /**
     * Keeps only devices for which isOtherDevice is true, in DeviceManager's order. deviceType is
     * stored already as the category string, so formatDeviceList passes it on unchanged.
     */
    private fun getLocalDeviceSiteList(): MutableList<DevicesEntity> {
        val list = mutableListOf<DevicesEntity>()
        for (deviceInfoExt in DeviceManager.getDevice()) {
            if (isOtherDevice(deviceInfoExt)) {
                val entity = DevicesEntity()
                entity.deviceName = deviceInfoExt.deviceInfo.name
                entity.deviceSerial = deviceInfoExt.deviceSerial
                entity.deviceType = parseDeviceModel(deviceInfoExt.deviceModel)
                list.add(entity)
            }
        }
        return list
    }
}
