/*
 * Loads the first page of system messages from the SaaS service, fills in group and device display
 * names, and hands the result to SystemMessageManager on the main thread. The request identifies
 * the user by phone, email and username. A second request runs only when the rows contain at least
 * one group id or device serial. Its names are zipped with the original response and written into
 * the rows in place. On success the stored list is replaced and systemMsgEnable shows whether any
 * messages exist. On error the flag is cleared.
 */
package com.hikvision.hikconnect.main

import com.hikvision.hikconnect.sdk.alarm.SystemMessageManager
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceName
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessagePageResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

object SaasMessageManager {

    @JvmStatic
    fun refreshSystemMessages() {
        // The paging state is reset before the request because this call reloads from the start
        // and replaces the stored list.
        SystemMessageManager.pageIndex = 1
        val api =
            RetrofitFactory.getDomainRetrofitAlt().create(
                HikConvergenceApi::class.java
            )
        // Each field calls getUserInfo() separately. With no user info, all three are null and are
        // then sent as empty strings.
        val email: String? = AccountManager.getUserInfo()?.getEmail()
        val phone: String? = AccountManager.getUserInfo()?.getPhone()
        val username: String? = AccountManager.getUserInfo()?.getUsername()
        api.getMessageListFromSaas(
            0,
            SaaSMessageListRequest(
                0,
                15,
                if (phone.isNullOrEmpty()) "" else phone,
                if (email.isNullOrEmpty()) "" else email,
                if (username.isNullOrEmpty()) "" else username
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // Resolve group and device names for the received messages before delivering the page
            .flatMap(Function<SaaSMessageListResp, ObservableSource<SaaSMessagePageResp>> { saaSMessageListResp ->
                val content: SaaSMessagePageResp = saaSMessageListResp.getData()
                val rows: List<SaasMessageInfo> = content.rows
                // Example: rows with group ids "g1", null, "" and "g2" produce "g1,g2". Duplicates
                // are not removed here.
                val groupIds = (rows.mapNotNull { it.groupId }
                    .filter { it.isNotEmpty() }
                        ).joinToString(separator = ",")
                // Collects the serials from each row's own device list. The same serial can appear
                // more than once if several rows share a device.
                val deviceSerials = rows.mapNotNull { it.devices }
                    .filter { it.isNotEmpty() }
                    .map { deviceNameList -> deviceNameList.map { it.deviceSerial } }
                    .flatten()
                    .filterNotNull()
                    .filter { it.isNotEmpty() }
                val devices = ArrayList<DeviceName>()
                rows.forEach {
                    val flowDevices = it.flowGroupInfo?.devices
                    if(flowDevices!=null){
                        devices.addAll(flowDevices)
                    }
                }
                // Flow-group serials are deduplicated among themselves but not against
                // deviceSerials, so a serial found in both lists is sent twice.
                val extDeviceSerials = ArrayList<String>()
                devices.forEach {
                    it.deviceSerial?.let { serial ->
                        if(serial.isNotEmpty() && !extDeviceSerials.contains(serial)) {
                            extDeviceSerials.add(serial)
                        }
                    }
                }
                val serial = ArrayList<String>()
                serial.addAll(deviceSerials)
                serial.addAll(extDeviceSerials)
                val devicesInfo = serial.joinToString(separator = ",")
                // With nothing to resolve, the second request is skipped and the page goes through
                // unchanged.
                if (groupIds.isEmpty() && devicesInfo.isEmpty()) {
                    return@Function Observable.just(saaSMessageListResp.getData())
                } else {
                    val deviceInfoReport  = api.getGroupDeviceNames(groupIds, devicesInfo)
                    // Zip pairs the single original response with the names response. If the names
                    // request fails, the whole chain errors and onError runs instead of onNext.
                    return@Function Observable.zip(Observable.just(saaSMessageListResp), deviceInfoReport,
                        object : BiFunction<SaaSMessageListResp, GroupDeviceResp, SaaSMessagePageResp> {
                            @Throws(Exception::class)
                            override fun apply(
                                saaSMessageListResp: SaaSMessageListResp,
                                groupDeviceResp: GroupDeviceResp
                            ): SaaSMessagePageResp {
                                val deviceNameMap: Map<String, String> =
                                    groupDeviceResp.deviceNames

                                val groupNameMap: Map<String, String> =
                                    groupDeviceResp.groupNames
                                saaSMessageListResp.getData().rows.forEach {
                                    // Set to null when the group id is null or the response has no
                                    // name for it.
                                    it.groupName = groupNameMap[it.groupId]
                                    if (!it.devices.isNullOrEmpty()) {
                                        it.devices.forEach { deviceInfo ->
                                            deviceInfo.deviceName = deviceNameMap[deviceInfo.deviceSerial] ?: deviceInfo.deviceSerial
                                        }
                                        // Builds the display text with the same fallback, for
                                        // example "Front door,ABC".
                                        it.deviceNames = it.devices.joinToString(",") { deviceInfo ->
                                             deviceNameMap[deviceInfo.deviceSerial] ?: deviceInfo.deviceSerial
                                        }
                                    }
                                    // Flow-group devices get no fallback, so an unresolved serial
                                    // leaves their name null.
                                    it.flowGroupInfo?.devices?.forEach { deviceName ->
                                        deviceName.deviceName = deviceNameMap[deviceName.deviceSerial]
                                    }
                                }
                                return saaSMessageListResp.getData()
                            }
                        })

                }
            }, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<SaaSMessagePageResp>() {
                override fun onNext(saasMessagePageResp: SaaSMessagePageResp) {
                    val messageList: List<SaasMessageInfo> = saasMessagePageResp.rows
                    // The new page replaces the stored messages, and the flag is true only when at
                    // least one row came back.
                    SystemMessageManager.replaceMessages(messageList)
                    CommonVariables.systemMsgEnable.set(messageList.isNotEmpty())
                }

                override fun onError(e: Throwable) {
                    // Any failure in either request ends here: the flag is cleared and
                    // replaceMessages is not called.
                    CommonVariables.systemMsgEnable.set(false)
                }

                override fun onComplete() {}
            })
    }
}
