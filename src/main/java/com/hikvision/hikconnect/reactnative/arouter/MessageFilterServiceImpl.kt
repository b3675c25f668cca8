/*
 * Opens the React Native message-filter page (HCMessageModule, messageSelect) with a JSON list of
 * devices to choose from. goToMessageFilter turns each DeviceInfoExt into a JSON object, using
 * parseDeviceModel to reduce DeviceModel values to a few type names. createReactIntent adds the
 * same session and environment extras that BaseReactIntent writes, and always sets biz and entry.
 * The caller's selected serial and date are passed along so the page can show the current choice.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.reactnative.common.ResourceManager
import com.hikvision.hikconnect.reactnative.language.rnLanguageTag
import com.hikvision.hikconnect.sdk.arouter.reactnative.MessageFilterService
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.videogo.ezhybridnativesdk.EZReactActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * <pre>
 * Description:
 * 消息过滤
 */
@Route(path = "/reactnative/messagefilter")
internal class MessageFilterServiceImpl : MessageFilterService {
    
    override fun init(context: Context) {

    }

    /**
     * The isOnline and selected flags are sent as the strings "1" and "0". On a JSONException, the
     * devices already added are kept and the page still opens. selectedDate may be null, and then
     * the selectDate extra holds null.
     */
    override fun goToMessageFilter(context: Context, deviceInfoList: List<DeviceInfoExt>, selectedDeviceSerial: String?, selectedDate: String?) {

        val from = context.resources.getString(R.string.message_come_from_tip)
        val intent = createReactIntent(context, "HCMessageModule","messageSelect")
        var array: JSONArray = JSONArray()
        try {
            deviceInfoList.forEach { deviceInfoExt
                ->
                val item = JSONObject()
                item.put("deviceName", deviceInfoExt.deviceInfo.name)
                item.put("isOnline", if (deviceInfoExt.isOnline) "1" else "0")
                item.put("serialNo", deviceInfoExt.deviceSerial)
                item.put("deviceType", parseDeviceModel(deviceInfoExt.deviceModel))

                // Subtitle order: a shared device with a non-empty inviter name shows the
                // localized prefix followed by that name. Otherwise, a device that is being shared
                // shows the sharing text. Otherwise the subtitle is empty. For example, a shared
                // device with an empty inviter name that is also sharing gets the sharing text.
                val tip: String = if(deviceInfoExt.isShared && !TextUtils.isEmpty(deviceInfoExt.inviterName)) {
                    from + deviceInfoExt.inviterName
                } else {
                    if (deviceInfoExt.isSharing) context.resources.getString(R.string.sharing) else ""
                }

                item.put("subTitle", tip)
                val selected: String = if (deviceInfoExt.deviceSerial == selectedDeviceSerial) "1" else "0"
                item.put("selected", selected)

                array.put(item)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        intent.putExtra("deviceList", array.toString())
        intent.putExtra("selectDate", selectedDate)
        context.startActivity(intent)
    }

    /**
     * Groups of doorbell, alarm-host and entrance-door models each map to one shared name. Any
     * model not listed here falls back to "IPC".
     */
    private fun parseDeviceModel(deviceModel: DeviceModel): String {
        return when(deviceModel) {
            DeviceModel.DVR -> {
                "DVR"
            }
            DeviceModel.NVR -> {
                "NVR"
            }
            DeviceModel.DOORBELL, DeviceModel.GEN2_DOORBELL, DeviceModel.DB1, DeviceModel.WIRELESS_DOORBELL -> {
                "DOORBELL"
            }
            DeviceModel.AXIOM, DeviceModel.AXIOM2, DeviceModel.ALARM_HOST, DeviceModel.AXIOM_HYBRID -> {
                "SCP_AXIOM"
            }
            DeviceModel.ENTRANCE_DOOR, DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR, DeviceModel.DISTRIBUTION_ENTRANCE_DOOR -> {
                "DOORDSK"
            }
            DeviceModel.W2S -> {
                "W2S"
            }
            else -> {
                "IPC"
            }
        }
    }

    /**
     * Repeats the common extras written by BaseReactIntent.Builder.create. If those keys change,
     * keep both places in step.
     */
    private fun createReactIntent(context: Context, biz: String, entry: String): Intent {
        val intent = Intent(context, EZReactActivity::class.java)

        intent.putExtra("biz", biz)
        intent.putExtra("entry", entry)
        val infoInstance = RestfulBaseInfo.getInstance()

        intent.putExtra("host", LocalInfo.getApiServerAddress())
        intent.putExtra("sessionId", AccountManager.getCachedSessionId())

        intent.putExtra("clientType", infoInstance.sessionToken)
        intent.putExtra("clientVersion", infoInstance.deviceId)
        intent.putExtra("osVersion", infoInstance.appKey)
        intent.putExtra("netType", infoInstance.userAccount)

        val locale = Locale.getDefault()
        intent.putExtra("localeLanguage", locale.rnLanguageTag())

        intent.putExtra("RNPageTextColor", ResourceManager.getUniformColorMap(context))
        return intent
    }
}
