/*
 * Hands a reset-password code string to QrCodeAddBizService without parsing it, and accepts more
 * login states than the default mask.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService

@DispatchBinder
class DeviceResetPasswordDispatcher : AbstractDispatcher<String>() {
    /**
     * This adds bits 0 and 1 to the default 0b01100, so types 1 and 2 also pass; for example, 1
     * and 0b01111 gives 1.
     */
    override fun getSupportedMask(): Int = 0b01111

    override fun dispatch(activity: Activity,isForResult:Boolean) {
        val raw = parsedData
        // The activity must be a BaseActivity, or the cast throws.
        if(raw.isNullOrEmpty()) return
        (ARouter.getInstance().navigation(QrCodeAddBizService::class.java)).handleQrCodeString(activity as BaseActivity, raw!!)
    }

    companion object{
        /**
         * DispatcherRepository tests this first for plain-text codes, before the share and VMS
         * checks.
         */
        fun isResetPasswordCode(s:String):Boolean{
            //重置密码二维码的前缀
            return s.startsWith("BgAA")||s.startsWith("GolbOA")||s.startsWith("GolbOB")
        }
    }
}
