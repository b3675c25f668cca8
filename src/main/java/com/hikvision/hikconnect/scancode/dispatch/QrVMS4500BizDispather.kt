/*
 * Handles codes whose header version is "0002" by giving the raw string and the current activity
 * to QrVMS4500Biz.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.hikvision.hikconnect.scancode.biz.QrVMS4500Biz
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo

@DispatchBinder
class QrVMS4500BizDispather : AbstractDispatcher<String>(){

    companion object {
        fun isVms4500Code(s: String): Boolean {
            val header = LocalDeviceQRCodeInfo.getQRCodeHeader(s)
            // DispatcherRepository reaches this only after the reset-password, share and version
            // "0001" tests have all failed.
            return header.version == "0002"
        }
    }

    override fun dispatch(activity: Activity,isForResult:Boolean) {

        val raw = parsedData
        if(raw.isNullOrEmpty()) return

        //显示验证密码对话框
        QrVMS4500Biz.showVerifyDialog(activity, raw!!)
    }

}
