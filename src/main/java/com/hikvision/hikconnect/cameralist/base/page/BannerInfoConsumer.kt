/*
 * Handles the banner operations response by unwrapping an Optional SaasOperationResp and scanning
 * its operation list. Each operation of type "6" becomes the current operation in
 * SaasOperationManager, logs an app button event and triggers the fragment's refreshView.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.operation.biz.SaasOperationManager
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.yslog.YsLog
import io.reactivex.functions.Consumer

internal class BannerInfoConsumer(private val fragment: BaseChannelListFragment) :
    Consumer<Any> {

    override fun accept(value: Any?) {
        // The value is cast and get() is called without a presence check.
        val optional = value as Optional<SaasOperationResp>
        val operations = optional.get().data
        LogUtil.info(
            "BaseChannelListFragment",
            "getBannerInfo response size:${operations?.size}"
        )
        // A null or empty list ends here without any refresh.
        if (operations.isNullOrEmpty()) {
            return
        }
        operations.forEach {
            // Several type "6" entries each refresh the view, and the last one stays current.
            when (it.type) {
                "6" -> {
                    SaasOperationManager.setCurrentOperation(it)
                    YsLog.log(AppBtnEvent(100038))
                    fragment.refreshView()
                }
            }
        }
    }
}
