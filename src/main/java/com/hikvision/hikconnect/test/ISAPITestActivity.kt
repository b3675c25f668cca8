/*
 * Provides a test screen that sends raw device request lines, for the serial typed into a text
 * field, through an API call and appends each raw reply to a result text view. Each test button
 * except clear starts a new thread, since the companion functions call execute() and block until
 * the reply arrives. Replies return to the screen through appendResult, which posts to the UI
 * thread. The write functions setVerificationCode and pushCascadeInfo first read the current state
 * through requestDeviceConfig or requestCascadeInfo, then send it back with a PUT line. Two
 * buttons instead call a separate form-encoded endpoint asynchronously.
 */
package com.hikvision.hikconnect.test

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.devicesetting.wifitopo.bean.WifiCascadeInfo
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCall
import com.hikvision.hikconnect.sdk.pre.http.core.adapter.call.HCCallback
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.XmlUtils

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class ISAPITestActivity : BaseActivity() {

    /**
     * Built once per activity from the alternate domain Retrofit; every isapi request in this
     * class, including those made from the companion functions, goes through this instance.
     */
    private val deviceApi = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi::class.java)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_isapi_test)
        // Clearing resets the accumulated text, which otherwise grows with each reply passed to
        // appendResult.
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            getResultView().text = ""
        }

        findViewById<Button>(R.id.btn_test1).setOnClickListener {
            // Unlike the other buttons, the serial is read on the click thread and captured by the
            // worker thread.
            val et: EditText = findViewById(R.id.et_device_serial)
            val deviceSerial = et.text.toString()
            // A worker thread is needed because getDeviceConfig ends in a blocking execute(); an
            // exception from the request is caught here and shown as the failure toast.
            Thread({
                try {
                    getDeviceConfig(this@ISAPITestActivity, deviceSerial)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.showLongToast(this@ISAPITestActivity, "请求失败，" + e.message)
                }
            }).start()
        }

        findViewById<Button>(R.id.btn_test2).setOnClickListener {
            Thread ({
                try {
                    val et: EditText = findViewById(R.id.et_device_serial)
                    val deviceSerial = et.text.toString()
                    val etPwd: EditText = findViewById(R.id.et_stream_pwd)
                    val code = etPwd.text.toString()
                    // Reads the current config and writes it back with the new code; an empty
                    // serial or code stops early with the invalid-parameter toast.
                    setVerificationCode(this@ISAPITestActivity, deviceSerial, code)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.showLongToast(this@ISAPITestActivity, "请求失败，" + e.message)
                }
            }).start()
        }

        findViewById<Button>(R.id.btn_test3).setOnClickListener {
            Thread ({
                try {
                    val et: EditText = findViewById(R.id.et_device_serial)
                    val deviceSerial = et.text.toString()
                    fetchInputChannels(this@ISAPITestActivity, deviceSerial)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.showLongToast(this@ISAPITestActivity, "请求失败，" + e.message)
                }
            }).start()
        }

        findViewById<Button>(R.id.btn_test4).setOnClickListener {
            Thread ({
                try {
                    val et: EditText = findViewById(R.id.et_device_serial)
                    val deviceSerial = et.text.toString()
                    getCascadeInfo(this@ISAPITestActivity, deviceSerial)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.showLongToast(this@ISAPITestActivity, "请求失败，" + e.message)
                }
            }).start()
        }

        findViewById<Button>(R.id.btn_test5).setOnClickListener {
            Thread ({
                // Buttons 5 and 6 have no try/catch, so an exception thrown in these threads is not
                // caught here and does not show the failure toast.
                val et: EditText = findViewById(R.id.et_device_serial)
                val deviceSerial = et.text.toString()
                // testCloudEnable only enqueues the call, so this thread ends at once; the outcome
                // goes to the log, not to the result view.
                testCloudEnable(deviceSerial, true)
            }).start()
        }

        findViewById<Button>(R.id.btn_test6).setOnClickListener {
            Thread ({
                val et: EditText = findViewById(R.id.et_device_serial)
                val deviceSerial = et.text.toString()
                // Same call as button 5, with enable sent as 0.
                testCloudEnable(deviceSerial, false)
            }).start()
        }

        findViewById<Button>(R.id.btn_test7).setOnClickListener {
            Thread ({
                try {
                    val et: EditText = findViewById(R.id.et_device_serial)
                    val deviceSerial = et.text.toString()
                    pushCascadeInfo(this@ISAPITestActivity, deviceSerial)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils.showLongToast(this@ISAPITestActivity, "请求失败，" + e.message)
                }
            }).start()
        }
    }

    @Throws(YSNetSDKException::class)
    private fun requestDeviceConfig(deviceSerial: String) : DeviceConfigRequest? {
        // An empty serial shows the invalid-parameter toast and returns null, which
        // setVerificationCode handles the same way as a failed parse.
        if (deviceSerial.isEmpty()) {
            Utils.showLongToast(this, "参数有误")
            return null
        }
        // The request text is a method and path ended by CRLF; execute() blocks, and the reply is
        // cast to UserDeviceResp, whose data field holds the device's raw reply.
        val resp = deviceApi.isapi(deviceSerial, "19713", "GET /ISAPI/System/Network/EZVIZ\r\n").execute() as UserDeviceResp
        // The raw reply is shown before parsing, so it stays visible even when parsing fails.
        appendResult(resp.data)
        var ret: DeviceConfigRequest? = null
        // A parse failure is only printed and yields null, so callers cannot tell it apart from an
        // empty serial.
        try {
            ret = XmlUtils.fromXml(resp.data, DeviceConfigRequest::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    @Throws(YSNetSDKException::class)
    private fun requestCascadeInfo(deviceSerial: String) : WifiCascadeInfo? {
        if (deviceSerial.isEmpty()) {
            Utils.showLongToast(this, "参数有误")
            return null
        }
        val resp = deviceApi.isapi(deviceSerial, "19713", "GET /ISAPI/ContentMgmt/InputProxy/Cascade?format=json\r\n").execute() as UserDeviceResp
        appendResult(resp.data)
        // Unlike requestDeviceConfig, an exception from parsing is not caught here and goes to the
        // caller; pushCascadeInfo catches it in its own try.
        val info = JsonUtils.fromJson4(resp.data, WifiCascadeInfo::class.java)
        return info
    }


    /**
     * Can be called from worker threads because the update is posted with runOnUiThread; each
     * reply goes on a new line after "> ", so an empty reply leaves a bare "> " line.
     */
    private fun appendResult(str: String) {
        runOnUiThread {
            val old = getResultView().text
            getResultView().text = old.toString() + "\n> " + str
        }
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    private fun getResultView() : TextView {
        return findViewById(R.id.tv_result)
    }

    /**
     * Form-encoded POST sending deviceSerial, channelNo and enable as fields; testCloudEnable
     * sends enable as 1 or 0.
     */
    interface TestCloud {
        @POST("/api/cloud/device/enable")
        @FormUrlEncoded
        fun enableCloud(@Field("deviceSerial") deviceSerial: String,
                        @Field("channelNo") channelNo: Int,
                        @Field("enable") enable: Int): HCCall<BaseResp>
    }

    companion object {

        fun testCloudEnable(deviceSerial: String, enable: Boolean) {
            // Uses getDomainRetrofit, not the alternate instance behind deviceApi, and creates the
            // service anew on each call.
            val test = RetrofitFactory.getDomainRetrofit().create(TestCloud::class.java)
            // Channel number is fixed at 1; true becomes 1 and false 0, so button 6 sends enable=0
            // for channel 1.
            test.enableCloud(deviceSerial, 1, if (enable) 1 else 0).enqueue(object : HCCallback<BaseResp>{
                override fun onSuccess(result: BaseResp) {
                    LogUtil.debug("fgd", JsonUtils.toJson3(result))
                }

                override fun onError(e: Throwable) {
                    LogUtil.errorWithThrowable("fgd", "testCloudEnable failed", e)
                }
            })
        }


        @Throws(YSNetSDKException::class)
        fun getDeviceConfig(activity: ISAPITestActivity, deviceSerial: String) : DeviceConfigRequest? {
            // Thin wrapper that lets the click handler reach the private reader through the
            // activity instance; it still blocks on the request.
            return activity.requestDeviceConfig(deviceSerial)
        }

        @Throws(Exception::class)
        fun setVerificationCode(activity: ISAPITestActivity, deviceSerial: String, code: String) {
            if (deviceSerial.isEmpty() || code.isEmpty()) {
                Utils.showLongToast(activity, "参数有误")
                return
            }
            val xmlBodyEx = StringBuilder()
            xmlBodyEx.append("<EZVIZ version=\"1.0\" ")
                    .append("xmlns=\"http://www.hikvision.com/ver20/XMLSchema\">")
                    .append("<enabled>true</enabled>")
                    .append("\n<verificationCode>")
                    .append(code)
                    .append("</verificationCode>")
                    .append("</EZVIZ>")
            // The current config is read first so the PUT carries its other fields as the device
            // returned them, with only verificationCode replaced.
            var config = activity.requestDeviceConfig(deviceSerial)
            if (config == null) {
                Utils.showLongToast(activity, "参数有误")
                return
            }
            config.verificationCode = code
            // The modified bean is serialized back to XML to form the request body.
            val xmlBody: String? = XmlUtils.toXml(config)
            // the verification code is masked before logging
            Log.d("ISAPITest", "xmlBodyEx >> " + xmlBody.toString().replace(code, "***"))
            // The body follows the request line directly after the CRLF.
            val xml = "PUT /ISAPI/System/Network/EZVIZ\r\n" + xmlBody
            val resp = activity.deviceApi.isapi(deviceSerial, "19713", xml).execute() as UserDeviceResp
            val data = resp.data
            activity.appendResult(data)
        }

        @Throws(YSNetSDKException::class)
        fun getCascadeInfo(activity: ISAPITestActivity, deviceSerial: String) : WifiCascadeInfo? {
            return activity.requestCascadeInfo(deviceSerial)
        }

        /**
         * Reads the cascade info and writes the same parsed data back with a PUT, then appends the
         * device's reply.
         */
        fun pushCascadeInfo(activity: ISAPITestActivity, deviceSerial: String) {
            if (deviceSerial.isEmpty()) {
                Utils.showLongToast(activity, "参数有误")
                return
            }
            // Any failure on the read, including a body that does not parse as WifiCascadeInfo,
            // ends the push; a thrown exception is logged and shown as the failure toast.
            var info = try { activity.requestCascadeInfo(deviceSerial) } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Utils.showLongToast(activity, "请求失败，" + e.message)
                null
            }
            if (info == null) {
                return
            }
            // The parsed bean is re-serialized to JSON, so the body holds only what
            // WifiCascadeInfo carries, not the original reply text.
            val xml = "PUT /ISAPI/ContentMgmt/InputProxy/Cascade?format=json\r\n" + JsonUtils.toJson3(info)
            val resp = activity.deviceApi.isapi(deviceSerial, "19713", xml).execute() as UserDeviceResp
            val data = resp.data
            activity.appendResult(data)
            JsonUtils.fromJson4(resp.data, WifiCascadeInfo::class.java)
        }

        @Throws(YSNetSDKException::class)
        fun fetchInputChannels(activity: ISAPITestActivity, deviceSerial: String) {
            // Unlike the other readers, there is no empty-serial check and no parsing here; the
            // reply is only shown.
            val xml = "GET /ISAPI/ContentMgmt/InputProxy/channels\r\n"
            val resp = activity.deviceApi.isapi(deviceSerial, "19713", xml).execute() as UserDeviceResp
            val data = resp.data
            activity.appendResult(data)
        }

    }
}
