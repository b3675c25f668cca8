/*
 * Connects Pyronix alarm-panel features between native code and the React Native pages of the
 * HCEvbezaModule bundle. The goto methods build a page Intent with BaseReactIntent, attach JSON
 * strings that describe areas, history or the system, and start the activity from the given
 * Context. The send methods emit events through EZReactContextManager, so a page that is already
 * open can respond to updates, faults and disconnects.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.Arguments
import com.hikvision.hikconnect.sdk.arouter.reactnative.EvbezaReactService
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroAreaBean
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroHistoryInfo
import com.hikvision.hikconnect.sdk.evbeza.bean.EvbezaInfo
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.videogo.ezhybridnativesdk.EZReactContextManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * <pre>
 * Description:
 * Pyronix服务接口
 */
@Route(path = "/reactnative/evbeza/service")
internal class EvbezaReactServiceImpl : EvbezaReactService {

    override fun init(context: Context?) {
    }

    /**
     * Each area becomes one JSON object holding its last arm and disarm user and time, plus
     * permission flags checked against the current user's area lists in evbezaInfo. A null or
     * empty list puts "[]" in the areaList extra. If a JSONException is thrown partway through the
     * loop, the areas already added are kept and the page still opens.
     */
    fun gotoAlarmLastSet(context: Context, areaBeans: List<PyroAreaBean>?,
                                  evbezaInfo: EvbezaInfo) {
        val reactIntent = BaseReactIntent.Builder()
            .biz("HCEvbezaModule")
            .entry("alarmLastSet")
            .create(context)
        var array: JSONArray = JSONArray()
        try {
            if ( (areaBeans?.size ?: 0) > 0 && areaBeans != null) {
                areaBeans.forEach {
                    item ->
                    val areaItem = JSONObject()
                    areaItem.put("name", item.name)
                    areaItem.put("armName", item.lastSetUser.userName)
                    areaItem.put("armTime", item.lastSetUser.date)
                    areaItem.put("disarmName", item.lastUnSetUser.userName)
                    areaItem.put("disarmTime", item.lastUnSetUser.date)
                    // Arm permission is checked against setAreas and disarm permission against
                    // unSerAreas, both from the same user info.
                    areaItem.put("armPermission", item.hasArmPermission(evbezaInfo.evbezaUserInfo.setAreas))
                    areaItem.put("disarmPermission", item.hasDisarmPermission(evbezaInfo.evbezaUserInfo.unSerAreas))
                    array.put(areaItem)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        reactIntent.putExtra("areaList",array.toString())
        context.startActivity(reactIntent)
    }


    fun gotoAlarmHistory(context: Context, historyList: List<PyroHistoryInfo>) {
        val reactIntent = BaseReactIntent.Builder()
            .biz("HCEvbezaModule")
            .entry("evbezaHistory")
            .create(context)
        // The list is serialized in one call with JsonUtils, so the page receives the list in the
        // shape JsonUtils gives PyroHistoryInfo.
        val gsonString = JsonUtils.toJson3(historyList)
        reactIntent.putExtra("mutarrLogList",gsonString)
        context.startActivity(reactIntent)
    }

    override fun gotoVerifyUserPage(context: Context, deviceId: String, systemName: String) {
        val reactIntent = BaseReactIntent.Builder()
            .biz("HCEvbezaModule")
            .entry("verifyUserPage")
            .create(context)
        val systemInfo: JSONObject = JSONObject()
        systemInfo.put("deviceId", deviceId)
        systemInfo.put("deviceName", systemName)
        // If no user info is available the value is null, and org.json's put with a null value
        // drops the key, so the page gets no userId field.
        systemInfo.put("userId", AccountManager.getUserInfo()?.userId)

        reactIntent.putExtra("systemInfo", systemInfo.toString())
        context.startActivity(reactIntent)
    }

    override fun gotoEvbezaSettingPage(context: Context, deviceId: String) {
        var reactIntent = BaseReactIntent.Builder()
            .biz("HCEvbezaModule")
            .entry("evbezaSettingPage")
            .create(context)
        val systemInfo: JSONObject = JSONObject()
        systemInfo.put("deviceId", deviceId)

        reactIntent.putExtra("systemInfo", systemInfo.toString())
        context.startActivity(reactIntent)

    }

    /**
     * Each collection is serialized with JsonUtils and parsed back into org.json types, so it
     * nests as structured JSON inside data. A string that does not parse throws JSONException to
     * the caller, and no event is sent. The page receives data as a single JSON string.
     */
    @Throws(JSONException::class)
    override fun sendUpdateNotification(eventName: String, evbezaInfo: EvbezaInfo) {
        var params = Arguments.createMap()
        val data = JSONObject()
        data.put("areasInfo", JSONArray(JsonUtils.toJson3(evbezaInfo.getPyroAreaBeanList())))
        data.put("outputsInfo", JSONArray(JsonUtils.toJson3(evbezaInfo.pyroOutputInfos)))
        data.put("inputsInfo", JSONArray(JsonUtils.toJson3(evbezaInfo.pyroInputBeans)))
        data.put("userInfo", JSONObject(JsonUtils.toJson3(evbezaInfo.evbezaUserInfo)))

        params.putString("data", data.toString())

        EZReactContextManager.sendEvent(eventName, params)
    }

    /**
     * The fault payload is already serialized and is passed through unchanged under data.
     */
    override fun sendFaultedNotification(pyroFaultInfoString: String) {
        var params = Arguments.createMap()

        params.putString("data",pyroFaultInfoString)

        EZReactContextManager.sendEvent("EvbezaFaultedNotification", params)
    }

    /**
     * 发送断开连接通知
     */
    override fun sendDisconnectedNotification(error: String) {
        var params = Arguments.createMap()

        params.putString("error", error)

        EZReactContextManager.sendEvent("EvbezaDisconnectedNotification", params)
    }
}
