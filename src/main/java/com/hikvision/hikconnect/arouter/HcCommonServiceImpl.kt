/*
 * Provides common navigation for ARouter callers: a device verify-code screen opened for a result,
 * a configurable web page, and running the HcPlayRequest found by UriRequest with the context
 * stored in init.
 */
package com.hikvision.hikconnect.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.customize.UriRequest
import com.hikvision.hikconnect.customize.hikconnect.HcPlayRequest
import com.hikvision.hikconnect.discovery.CommonWebActivity
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService

@Route(path = "/service/common", group = "hikconnect")
class HcCommonServiceImpl : IHcCommonService {
    /**
     * Set by init, which ARouter calls when it creates the provider; initCommonService needs it
     * set first or the !! throws.
     */
    private var context: Context? = null

    override fun openCommonPage(activity: Activity, deviceId: String) {
        // The result arrives in the calling activity's onActivityResult under request code 35.
        activity.startActivityForResult(
            Intent(
                activity,
                DeviceVerifyCodeActivity::class.java
            )
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId),
            35
        )
    }

    override fun openCommonPageWithOptions(activity: Activity?, url: String, goBack: Boolean?, titleRes: Int?) {
        val intent = Intent(activity, CommonWebActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", url)
        // Null options leave the extras absent instead of writing a default value.
        goBack?.let {
            intent.putExtra("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", it)
        }
        titleRes?.let {
            intent.putExtra("forceTitleRes", it)
        }
        activity!!.startActivity(intent)
    }

    override fun init(context: Context?) {
        this.context = context
    }

    override fun initCommonService() {
        val request = UriRequest.findRequest(HcPlayRequest::class.java)
        // When findRequest returns null nothing runs.
        request?.execute(context!!)
    }

}
