/*
 * Shows the verification code used to reset a device's password. onCreate reads the scanned
 * content and a mode flag from the launching intent. It then asks the device business layer for a
 * reset code through one of two calls, and shows either the success panel with the code or the
 * error panel. A waiting dialog is shown before each request and dismissed when the stream
 * completes or fails. The companion starters put in the two extras that onCreate expects.
 */
package com.hikvision.hikconnect.scancode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.scancode.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.qrcode.QrCodeAddBizService
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.device.DeviceResetPwdCode
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar

import io.reactivex.observers.DefaultObserver

/**
 *Desc:手机验证码重置密码页面
 */
class ResetDevPwdSmsCodeActivity : BaseActivity() {
    /**
     * The helpers are static so Java can call them. The show helpers take the activity as a
     * parameter because the companion has no instance of its own.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, content: String) {
            // Uses the older request path, with newDevice set to false.
            startWithNewDeviceFlag(context, content, false)
        }

        /**
         * @param newDevice 是否 v2 模式
         */
        @JvmStatic
        fun startWithNewDeviceFlag(context: Context, content: String, newDevice: Boolean) {
            val intent = Intent(context, ResetDevPwdSmsCodeActivity::class.java)
            // The extra keys "content" and "newDevice" must match the keys that onCreate reads
            // back.
            intent.putExtra("content", content)
            intent.putExtra("newDevice", newDevice)
            context.startActivity(intent)
        }

        /**
         * Makes only the success panel visible and writes the returned code into the code text
         * view.
         */
        private fun showResetSuccess(activity: ResetDevPwdSmsCodeActivity, code: String) {
            activity.findViewById<LinearLayout>(R.id.ll_reset_success).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_reset_error).visibility = View.GONE
            val tvVerifyCode = activity.findViewById<TextView>(R.id.tv_verify_code)
            tvVerifyCode.text = code
        }

        /**
         * Makes only the error panel visible and maps the internal code to a message. 600 shows
         * the server-exception text and 602 the unauthorized text. Any other value, such as the
         * 601 sent by the older path, shows the device-not-online text.
         */
        private fun showResetError(activity: ResetDevPwdSmsCodeActivity, errorCode: Int) {
            activity.findViewById<LinearLayout>(R.id.ll_reset_success).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_reset_error).visibility = View.VISIBLE
            when (errorCode) {
                600 -> activity.findViewById<TextView>(R.id.tv_error).text =
                    (activity.getString(R.string.server_exception))
                602 -> activity.findViewById<TextView>(R.id.tv_error).text =
                    (activity.getString(R.string.reset_device_unauthorized))
                else -> activity.findViewById<TextView>(R.id.tv_error).text =
                    (activity.getString(R.string.the_device_not_online))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_dev_pwd_sms_code)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.reset_device_password)
        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener { finish() })
        // The title and tip texts come from the QrCodeAddBizService found through ARouter, using
        // its getSourceTag and getRouteName results.
        findViewById<TextView>(R.id.tv_verify_code_title).text =
            ARouter.getInstance().navigation(QrCodeAddBizService::class.java).getSourceTag()
        findViewById<TextView>(R.id.tv_input_verify_code_tip).text =
            ARouter.getInstance().navigation(QrCodeAddBizService::class.java).getRouteName()
        // The flag picks the request. True calls getV2DevConfigPwdResetCode and uses the 600/602
        // error mapping. False calls getDevConfigPwdResetCode and reports every failure as 601.
        if (intent.getBooleanExtra("newDevice", false)) {
            val scanResult = intent.getStringExtra("content")
            // The dialog is dismissed in onError or onComplete, not in onNext.
            showWaitingDialog()
            // The result passes through Utils.ioMainTransformer before reaching the observer,
            // whose callbacks update views directly.
            BizFactory.create(IDeviceBiz::class.java).getV2DevConfigPwdResetCode(scanResult)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<DeviceResetPwdCode>() {
                    override fun onNext(code: DeviceResetPwdCode) {
                        // A null or empty code counts as a failure and is shown with the
                        // server-exception text (600).
                        if (TextUtils.isEmpty(code.code)) { // 重置失败返回的 codde 为空
                            showResetError(
                                this@ResetDevPwdSmsCodeActivity,
                                600
                            )
                            return
                        }
                        showResetSuccess(
                            this@ResetDevPwdSmsCodeActivity,
                            code.code
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        dismissWaitingDialog()
                        // Only a YSNetSDKException with error code 100403 maps to 602. Any other
                        // throwable, including other server error codes, falls through to 600.
                        if (throwable is YSNetSDKException && throwable.errorCode == 100403) { // 设备未授权
                            showResetError(
                                this@ResetDevPwdSmsCodeActivity,
                                602
                            )
                            return
                        }
                        showResetError(
                            this@ResetDevPwdSmsCodeActivity,
                            600
                        ) // 服务异常
                    }

                    // This is the normal end of the stream; onNext has already chosen which panel
                    // to show.
                    override fun onComplete() {
                        dismissWaitingDialog()
                    }
                })
        } else {
            val scanResultDev = intent.getStringExtra("content")
            showWaitingDialog()
            BizFactory.create(IDeviceBiz::class.java).getDevConfigPwdResetCode(scanResultDev)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<DeviceResetPwdCode>() {
                    override fun onNext(code: DeviceResetPwdCode) {
                        // In the older path, both an empty code and any error show 601, which the
                        // error mapping turns into the device-not-online message.
                        if (TextUtils.isEmpty(code.code)) {
                            showResetError(
                                this@ResetDevPwdSmsCodeActivity,
                                601
                            )
                            return
                        }
                        showResetSuccess(
                            this@ResetDevPwdSmsCodeActivity,
                            code.code
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        // The type of the throwable is not checked on this path.
                        dismissWaitingDialog()
                        showResetError(
                            this@ResetDevPwdSmsCodeActivity,
                            601
                        )
                    }

                    override fun onComplete() {
                        dismissWaitingDialog()
                    }
                })
        }
    }
}
