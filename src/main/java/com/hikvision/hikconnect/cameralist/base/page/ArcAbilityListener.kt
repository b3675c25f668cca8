/*
 * Receives the ARC capability response and records it in the shared CommonVariables.supportArc
 * flag. The flag is true only when the response, its data and isSupportARC are all present and
 * true.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcCapabilityResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

internal class ArcAbilityListener : AsyncListener<ArcCapabilityResp, YSNetSDKException>() {

    /**
     * Errors only reach the base handler, so supportArc keeps whatever value it had before.
     */
    override fun onError(error: YSNetSDKException?) {
        super.onError(error)
    }

    override fun onResult(result: ArcCapabilityResp?, from: From?) {
        val resp = result
        if (resp.isNotNull() && resp!!.data.isNotNull() && resp.data!!.isSupportARC) {
            CommonVariables.supportArc.set(true)
        } else {
            CommonVariables.supportArc.set(false)
        }
    }
}
