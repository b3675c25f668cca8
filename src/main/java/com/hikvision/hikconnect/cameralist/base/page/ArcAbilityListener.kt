package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcCapabilityResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Records in CommonVariables.supportArc whether the account supports ARC; every result overwrites
 * the flag, and errors leave it unchanged.
 */
internal class ArcAbilityListener : AsyncListener() {

    override fun onError(error: Any?) {
        super.onError(error as YSNetSDKException?)
    }

    override fun onResult(result: Any?, from: From?) {
        val resp = result as ArcCapabilityResp?
        if (isNotNull(resp) && isNotNull(resp!!.data) && resp.data!!.isSupportARC) {
            CommonVariables.supportArc.set(true)
        } else {
            CommonVariables.supportArc.set(false)
        }
    }
}
