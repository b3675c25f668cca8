/*
 * Builds the list of linkage receivers that an extension device type can use. The list comes
 * either from cached hub capabilities or from hub requests whose listeners write back into this
 * presenter. The lists are public so those listeners can fill them. loadRecvInfos works
 * synchronously from the cache. getRemotrCtrlModeCap and getCardCtrlCap show a waiting dialog, and
 * the listener's onFinished later merges the keypads and shows the result.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class WirelessRecvListPresenter(val view: WirelessRecvListContract.View,
                                private val context: Context,
                                val type : Int) : BasePresenter(view), WirelessRecvListContract.Presenter{
    companion object

    /**
     * Read once at construction. Every capability lookup and request in this presenter uses this
     * serial.
     */
    val hubId : String = AxiomHubDataManager.getInstance().getDeviceSerial()

    /**
     * Accumulates across listener callbacks; loadRecvInfos replaces its contents with the
     * current receivers.
     */
    val wirelessRecvList = ArrayList<WirelessRecvInfo>()

    /**
     * Keypad entries collected by the capability listeners. Their onFinished appends these after
     * the receivers in wirelessRecvList.
     */
    val keyPadList = ArrayList<WirelessRecvInfo>()

    /**
     * Each supported type reads linkageAddress.opt from its own cached capability; zones read
     * theirs under ZonesCap. Any other type, or a missing capability or option list, leaves
     * recvList null.
     */
    fun loadRecvInfos(type: Int) {
        var recvList : MutableList<WirelessRecvInfo>? = null
        // The parameter type shadows the constructor property type, so the argument decides which
        // branch runs.
        if(type == ExtDeviceType.Detector.type) {
            val zoneCap = CapabilityManager.getInstance().getZoneCap(hubId)
            val wirelessRecvAddress = zoneCap?.ZonesCap?.linkageAddress
            val infoList = wirelessRecvAddress?.opt
            recvList = infoList?.map { it ->
                WirelessRecvInfo().apply {
                    this.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                    this.address = it
                }
            }?.toMutableList()
        } else if(type == ExtDeviceType.RadioAlarm.type) {
            val sirenCap = CapabilityManager.getInstance().getSirenCap(hubId)
            val wirelessRecvAddress = sirenCap?.linkageAddress
            val infoList = wirelessRecvAddress?.opt
            recvList = infoList?.map { it ->
                WirelessRecvInfo().apply {
                    this.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                    this.address = it
                }
            }?.toMutableList()
        } else if(type == ExtDeviceType.Repeaters.type) {
            val repeaterCap = CapabilityManager.getInstance().getRepeaterCap(hubId)
            val wirelessRecvAddress = repeaterCap?.linkageAddress
            val infoList = wirelessRecvAddress?.opt
            recvList = infoList?.map { it ->
                WirelessRecvInfo().apply {
                    this.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                    this.address = it
                }
            }?.toMutableList()
        } else if(type == ExtDeviceType.OutputModule.type) {
            val outputModuleCap = CapabilityManager.getInstance().getOutputModuleCap(hubId)
            val wirelessRecvAddress = outputModuleCap?.linkageAddress
            val infoList = wirelessRecvAddress?.opt
            recvList = infoList?.map { it ->
                WirelessRecvInfo().apply {
                    this.type = WirelessRecvInfo.TYPE_WIRELESS_RECV
                    this.address = it
                }
            }?.toMutableList()
        }
        // A null recvList leaves both the current list and the view untouched. An empty list still
        // clears the list and shows it empty.
        if(recvList != null) {
            wirelessRecvList.clear()
            wirelessRecvList.addAll(recvList)
            view.showRecvList(wirelessRecvList)
        }
    }

    /** Asks the hub which receivers and keypads can take keyfobs; RemoteCtrlModeCapListener shows them. */
    fun getRemotrCtrlModeCap() {
        view.showWaitingDialog()
        // The listener adds receivers and keypads and dismisses the dialog when finished.
        AlarmHostRepository.getRemoteCtrlModeCap(hubId).asyncRemote(RemoteCtrlModeCapListener(this, view))
    }

    /** Asks the hub which keypads can take cards; CardCtrlCapListener shows them. */
    fun getCardCtrlCap() {
        view.showWaitingDialog()
        // Only keypads come back from this request. The listener appends them to whatever
        // wirelessRecvList already holds.
        AlarmHostRepository.getCardModeCap(hubId).asyncRemote(CardCtrlCapListener(this, view))
    }
}
