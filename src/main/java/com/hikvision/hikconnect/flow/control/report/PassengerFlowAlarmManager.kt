/*
 * Singleton wrapping the passenger-flow calls of HikConvergenceApi. Both functions run their
 * request on the io scheduler and deliver the result on the main thread. loadLatestAlarm calls its
 * callback exactly once on every path: an alarm summary line on success, otherwise an empty
 * string. getPushDetail calls its callback only for a successful response, so failures stay silent
 * to the caller. The API instance is shared by both and created on first use.
 */
package com.hikvision.hikconnect.flow.control.report

import android.annotation.SuppressLint
import android.content.Context
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.HikConvergenceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasPassengerFlowRequest
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowDetailResp
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object PassengerFlowAlarmManager {

    /**
     * Lazy, so the Retrofit service is built on the first call rather than when the object loads.
     */
    private val hikConvergenceApi: HikConvergenceApi by lazy {
        RetrofitFactory.getDomainRetrofitAlt().create(HikConvergenceApi::class.java)
    }

    /**
     * Requests a single alarm and turns it into one display line. Result, empty list, server error
     * code and request failure all end in exactly one callback call.
     */
    @SuppressLint("CheckResult")
    fun loadLatestAlarm(context: Context, callback: (String) -> Unit) {
        val request = SaasPassengerFlowRequest()
        // When no user info is present, each account field falls back to an empty string.
        request.account = SaasPassengerFlowRequest.SpfAccount().apply {
            email = AccountManager.getUserInfo()?.email ?: ""
            phone = AccountManager.getUserInfo()?.phone ?: ""
            userName = AccountManager.getUserInfo()?.username ?: ""
        }
        request.offset = ""
        // One entry per page; only alarmList[0] is read below.
        request.pageSize = 1
        request.beginTime = ""
        request.endTime = ""
        request.groupId = ""
        hikConvergenceApi.getSaasPassengerFlowList(request)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // "0" is treated as success; any other code yields an empty string.
                if ("0" == it.errorCode) {
                    if (it.data.alarmList.isEmpty()) {
                        callback("")
                    } else {
                        val alarm = it.data.alarmList[0]
                        // Result is the formatted time, two spaces, then flow_beyond_tip filled
                        // with the group name.
                        callback(DateTimeUtil.utcFormat2DateTime(alarm.occurTime) + "  " + context.getString(R.string.flow_beyond_tip, alarm.groupName))
                    }
                } else {
                    callback("")
                }
            }, Consumer {
                // A failed request gives the same empty string as an empty list, so the caller
                // cannot tell them apart.
                callback("")
            })
    }

    /**
     * Fetches the detail of one passenger-flow alarm push; callback runs on the main thread, and
     * only when the server answered with success.
     */
    @SuppressLint("CheckResult")
    fun getPushDetail(alarmId: String, callback: (SaasPassengerFlowDetailResp) -> Unit) {
        // A non-zero errorCode or a failed request never reaches the callback; a failure only
        // prints its stack trace.
        hikConvergenceApi.getPassengerFlowPushDetail(alarmId)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if ("0" == it.errorCode) {
                    callback(it)
                }
            }, Consumer {
                it.printStackTrace()
            })
    }

}
