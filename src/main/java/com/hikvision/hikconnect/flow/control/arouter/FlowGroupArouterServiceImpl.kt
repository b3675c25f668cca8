/*
 * Routes flow-group navigation to concrete screens. ARouter resolves this class by its path, and
 * callers then open either the temperature filter screen or the group list screen. For the filter
 * screen, the device serial, credentials and both flags are handed to FilterActivity unchanged.
 */
package com.hikvision.hikconnect.flow.control.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.flow.control.filter.FilterActivity
import com.hikvision.hikconnect.flow.control.group.view.FlowGroupListActivity
import com.hikvision.hikconnect.sdk.arouter.FlowGroupArouterService

@Route(path = "/flowGroup/service")
class FlowGroupArouterServiceImpl : FlowGroupArouterService {
    override fun openFlowGroup(
        activity: Activity,
        deviceSerial: String?,
        account: String?,
        password: String?,
        isTempAbnormal: Boolean,
        isWithMask: Boolean
    ) {
        FilterActivity.startForTempFilter(
            activity,
            deviceSerial,
            account,
            password,
            isTempAbnormal,
            isWithMask
        )
    }

    override fun openFlowGroupList(context: Context) {
        // run makes the given context the receiver, so the Intent is built from it and it starts
        // the list screen.
        context.run {
            val intent = Intent(this, FlowGroupListActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Needs no setup, so the router's context is ignored.
     */
    override fun init(context: Context?) {
    }
}
