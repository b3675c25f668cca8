/*
 * Keeps the hub's peripherals in one list per category and merges them into the single list the
 * view shows. GetDeviceSubscriber fills the category lists from the hub's responses and then calls
 * refreshDeviceList. That method rebuilds deviceList, hands it to AxiomHubDataManager and shows
 * it. Tapping an item opens ExtDeviceSettingActivity for the peripheral at that position and waits
 * for its result.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.OnItemClickListener
import com.hikvision.hikconnect.sdk.eventbus.RefreshCompleteEvent
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class DevicePresenter(private val context: Context, val view: DeviceContract.View) : BaseAxiomPresenter(view), DeviceContract.Presenter, OnItemClickListener {

    val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()
    /**
     * When true, both refreshDeviceList and the subscriber's onError post a RefreshCompleteEvent.
     */
    var needRefresh = false
    var loaded = false

    /**
     * Merged list that the view shows and onItemSelected indexes into, so its order must match
     * what is on screen; it is rebuilt from the category lists on each refresh.
     */
    val deviceList = ArrayList<AxiomExtDeviceInfo>()
    val remoteControlList = ArrayList<AxiomExtDeviceInfo>() //遥控器
    val extDeviceList = ArrayList<AxiomExtDeviceInfo>() //外设
    val outputModList = ArrayList<AxiomExtDeviceInfo>() //扩展模块
    val repeaterList = ArrayList<AxiomExtDeviceInfo>() //中继器
    val sirenList = ArrayList<AxiomExtDeviceInfo>() //声光
    val extensionList = ArrayList<AxiomExtDeviceInfo>() //扩展
    val cardReaderList = ArrayList<AxiomExtDeviceInfo>() //读卡器
    val keypadList = ArrayList<AxiomExtDeviceInfo>() //键盘

    /**
     * Chooses the merge branch in refreshDeviceList: true merges the per-category lists, false
     * merges extDeviceList instead.
     */
    val supportsExtDevices = AxiomHubDataManager.getInstance().isSupportExtDevices()
    val isHybrid = AxiomHubDataManager.getInstance().getDeviceModel() == DeviceModel.AXIOM_HYBRID
    val hasExtendedFlag = AxiomHubDataManager.getInstance().hasExtendedFlag()

    override fun onItemSelected(position: Int) {
        // Position must lie within deviceList, otherwise this throws IndexOutOfBoundsException.
        val deviceInfo = deviceList[position]

        val intent = Intent(context, ExtDeviceSettingActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO", deviceInfo as Serializable)
        (context as Activity).startActivityForResult(intent, DEVICE_SET_REQUEST_CODE)
    }

    override fun onItemCancelled(position: Int) {
    }

    internal fun refreshDeviceList() {
        if (needRefresh) {
            EventBus.getDefault().post(RefreshCompleteEvent())
        }
        // Remote controls always come first. For example, with two remotes, one siren and
        // supportsExtDevices true, the siren lands at index 2.
        deviceList.clear()
        deviceList.addAll(remoteControlList)

        // Hubs with per-category peripheral queries fill the separate lists
        if (supportsExtDevices) {
            deviceList.addAll(outputModList)
            deviceList.addAll(repeaterList)
            deviceList.addAll(sirenList)
            deviceList.addAll(extensionList)
            deviceList.addAll(cardReaderList)
            deviceList.addAll(keypadList)
        } else {
            deviceList.addAll(extDeviceList)
        }

        // The same merged list goes to the hub data manager and to the view.
        AxiomHubDataManager.getInstance().setDeviceList(deviceList)
        view.showDeviceList(deviceList)
    }

    companion object {

        /**
         * Request code given to startActivityForResult so the settings screen's result can be
         * matched.
         */
        val DEVICE_SET_REQUEST_CODE = 1021
    }
}
