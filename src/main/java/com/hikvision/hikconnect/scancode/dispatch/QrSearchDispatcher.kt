/*
 * Handles plain-text codes that no specific prefix or version test claimed, running QRCodeParser
 * on the raw string. On success the result goes to QrCodeAddBizService, but only while the host is
 * a ScanCodeActivity. On failure the error screen opens from any host activity.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.hikvision.hikconnect.scancode.activity.ScanCodeActivity
import com.hikvision.hikconnect.scancode.activity.ScanCodeErrorActivity
import com.hikvision.hikconnect.scancode.parse.core.OnParseResultListener
import com.hikvision.hikconnect.scancode.parse.core.QRCodeParser
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeResult

@DispatchBinder
public class QrSearchDispatcher : AbstractDispatcher<String>(){
    override fun dispatch(activity:Activity,isForResult:Boolean) {
        // With no text there is nothing to parse, and no error screen is shown.
        if(parsedData.isNullOrEmpty()) return
        //解析并且校验是哪种类别，调用对应模版，获取参数，然后开放功能
        val listener=object: OnParseResultListener{
            override fun onParseSuccess(result: QrCodeResult) {
                // Results reaching any other host activity are dropped without feedback.
                if(activity is ScanCodeActivity){ //只在扫码页面处理解析结果
                    val qrCodeAddService= ARouter.getInstance().navigation(QrCodeAddBizService::class.java)
                    qrCodeAddService.handleQrCodeResult(activity as BaseActivity,result)
                }
            }

            override fun onParseFailed() {
                Log.d("QrSearchDispatcher","onParseUnknown")
                // Unlike the success path, this ignores the activity type.
                activity.startActivity(Intent(activity, ScanCodeErrorActivity::class.java))
            }
        }

        val raw = parsedData
        QRCodeParser.parse(raw!!, listener)

    }

}
