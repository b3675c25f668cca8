package com.hikvision.hikconnect.msg.page.service

import com.hikvision.hikconnect.sdk.alarm.SystemMessageManager
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceName
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessagePageResp
import com.hikvision.hikconnect.sdk.util.ThreadManager
import com.hikvision.hikconnect.sdk.util.isNotNull
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class ServiceMessagePresenter(private val fragment: ServiceMessageListFragment) {

    fun getSystemMessageList(refreshType: Int) {
        // A refreshType of 0 restarts from the first page; other values keep the stored page
        // index.
        if (refreshType == 0) {
            SystemMessageManager.pageIndex = 1
        }
        val hikConvergenceApi =
            RetrofitFactory.getDomainRetrofitAlt().create(HikConvergenceApi::class.java)
        val email = AccountManager.getUserInfo()?.email
        val phone = AccountManager.getUserInfo()?.phone
        val username = AccountManager.getUserInfo()?.username
        hikConvergenceApi.getMessageListFromSaas(
            0, SaaSMessageListRequest(
                refreshType,
                15,
                if (phone.isNullOrEmpty()) "" else phone,
                if (email.isNullOrEmpty()) "" else email,
                if (username.isNullOrEmpty()) "" else username
            )
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .flatMap(Function<SaaSMessageListResp, ObservableSource<SaaSMessagePageResp>>
            {
                var groupId = ""
                // Joins the non-empty group ids with commas, e.g. rows with "a", null and "b" give
                // "a,b".
                it.data.rows.map { it.groupId }.filter { !it.isNullOrEmpty() }.forEachIndexed { index, str ->
                    groupId += if (index == 0) {
                        str
                    } else {
                        ",$str"
                    }
                }
                var devices = mutableListOf<String>()
                it.data.rows.map { it.devices }.filter { !it.isNullOrEmpty() }
                    .map { it.map { it.deviceSerial } }.forEach { devices.addAll(it) }
                // Serials from the row devices are kept in order and may repeat. Serials from flow
                // groups are de-duplicated among themselves but not against these.
                val validSerials = devices.filterNotNull().filter { it.isNotEmpty() }
                val flowGroupDevices = ArrayList<DeviceName>()
                it.data.rows.forEach {
                    if (it.flowGroupInfo.isNotNull()) {
                        if (it.flowGroupInfo.devices.isNotNull()) {
                            flowGroupDevices.addAll(it.flowGroupInfo.devices)
                        }
                    }
                }
                val result = ArrayList<String>()
                flowGroupDevices.forEach {
                    if (!it.deviceSerial.isNullOrEmpty()) {
                        if (!result.contains(it.deviceSerial)) {
                            result.add(it.deviceSerial)
                        }
                    }
                }
                val deviceSerial = validSerials.plus(result).joinToString(separator = ",")
                // 另一个请求 获取设备组成名称和组名称
                return@Function if (groupId.isEmpty() && deviceSerial.isEmpty()) {
                    Observable.just(it.data)
                } else {
                    val getDeviceNames = hikConvergenceApi.getGroupDeviceNames(groupId, deviceSerial)
                    // Pairs the list response with the name lookup so names are filled in before
                    // the page reaches the observer. A failed lookup fails the whole page.
                    Observable.zip(Observable.just(it), getDeviceNames,
                        BiFunction<SaaSMessageListResp, GroupDeviceResp,
                                SaaSMessagePageResp>
                        { listResp, namesResp ->
                            // 返回
                            listResp.data.rows.forEach { info->
                                val deviceNames = namesResp.deviceNames
                                val groupNames = namesResp.groupNames
                                info.groupName = groupNames[info.groupId]
                                if (info.devices.isNullOrEmpty()) {
                                } else {
                                    // A serial with no known name falls back to the serial itself,
                                    // both on each device and in the joined deviceNames text.
                                    info.devices!!.forEach { device ->
                                        device.deviceName =
                                            deviceNames[device.deviceSerial] ?: device.deviceSerial
                                    }
                                    info.deviceNames = info.devices!!.joinToString(",") { deviceNames[it.deviceSerial]?:it.deviceSerial }
                                }

                                // Flow group devices get no fallback, so their name is null when
                                // the lookup has no entry.
                                info.flowGroupInfo?.devices?.forEach { device ->
                                    device.deviceName =
                                        deviceNames[device.deviceSerial]
                                }
                            }
                            return@BiFunction listResp.data
                        })
                }
            }, false)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<SaaSMessagePageResp>() {
                override fun onNext(messageResp: SaaSMessagePageResp) {
                    val email = AccountManager.getUserInfo()?.email
                    val phone = AccountManager.getUserInfo()?.phone
                    val username = AccountManager.getUserInfo()?.username

                    SaaSMessageListRequest(0, 0, if (phone.isNullOrEmpty()) "" else phone,
                        if (email.isNullOrEmpty()) "" else email, if (username.isNullOrEmpty()) "" else username)
                    getUnreadCount()
                    // The system message flag is true only when this page has rows, and it is set
                    // to false on any error.
                    CommonVariables.systemMsgEnable.set(!messageResp.rows.isNullOrEmpty())
                    // Page index 1 means this was a first load or a refresh, so the list is
                    // replaced; any later page is appended. The second argument is true while more
                    // pages remain, e.g. page 2 of 5 gives true and page 5 of 5 gives false.
                    if (SystemMessageManager.pageIndex == 1) {
                        fragment.showSystemMessage(
                            messageResp.rows,
                            messageResp.page < messageResp.totalPage
                        )
                    } else {
                        fragment.addMoreMessage(
                            messageResp.rows,
                            messageResp.page < messageResp.totalPage
                        )
                    }
                    // The next page index is taken from the response's own page number rather than
                    // incremented locally, so a later call with a nonzero refreshType continues
                    // from where the server says this page ended.
                    SystemMessageManager.pageIndex = messageResp.page + 1
                }

                override fun onError(e: Throwable) {
                    CommonVariables.systemMsgEnable.set(false)
                    // The same page check picks the error display: a full network error when
                    // nothing is loaded yet, and only a hint when earlier pages are already shown.
                    if (SystemMessageManager.pageIndex == 1) {
                        fragment.showNetworkError()
                    } else {
                        fragment.showNetworkHint()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    companion object {
        /**
         * Runs on the shared single thread pool, so it stays off the main thread. Failures are
         * only printed, and the count is not returned here.
         */
        fun getUnreadCount() {
            ThreadManager.getDefaultSinglePool().execute({
                try {
                    // 这里没有理会访问失败的消息
                    MessageCtrl.getInstance()
                        .serverUnreadCount
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }
}
