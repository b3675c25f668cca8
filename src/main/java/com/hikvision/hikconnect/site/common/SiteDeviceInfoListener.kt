/*
 * Enables the view's authorize action when a site device info response lists at least one tenant
 * device. It disables the action when the list has none or the request fails.
 */
package com.hikvision.hikconnect.site.common

import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.isValid
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class SiteDeviceInfoListener(private var siteOwnerTransferPresenter: BaseSiteAuthPresenter) : AsyncListener<Any?, YSNetSDKException?>() {
    
    override fun onResult(value: Any?, from: From?) {
        val resp = value as SaasDeviceInfoResp?
        if (resp.isValid()) {
            val data: List<SaasDeviceInfoResp.DataEntity>? = resp!!.data
            // An invalid response or an empty data list leaves the current enabled state
            // unchanged.
            if (data != null && data.isNotEmpty()) {
                // 判断是否有租户设备
                for (entity in data) {
                    // The first tenant device is enough, and the loop returns without checking the
                    // rest.
                    if (entity.isTenant) {
                        siteOwnerTransferPresenter.view?.setAuthEnabled(true)
                        return
                    }
                }
                siteOwnerTransferPresenter.view?.setAuthEnabled(false)
            }
        }
    }

    override fun onError(error: YSNetSDKException?) {
        super.onError(error)
        siteOwnerTransferPresenter.view?.setAuthEnabled(false)
    }
}
