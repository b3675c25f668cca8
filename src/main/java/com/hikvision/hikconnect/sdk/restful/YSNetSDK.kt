package com.hikvision.hikconnect.sdk.restful

import java.io.InputStream
import com.hikvision.hikconnect.sdk.restful.model.other.GetImageCodeResp
import com.hikvision.hikconnect.sdk.restful.model.other.GetImageCodeReq
import com.hikvision.hikconnect.sdk.restful.bean.req.GetImageCode
import android.graphics.drawable.Drawable
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import io.reactivex.Observable

/**
 * Holds the cloud session of the logged-in account for the code that passes it on itself (to
 * the device SDKs, in cookies and request parameters).
 */
object YSNetSDK {

    @Volatile
    private var currentSessionId: String? = null

    @JvmStatic
    fun getInstance(): YSNetSDK = this

    @JvmStatic
    fun setSessionId(sessionId: String?) {
        currentSessionId = sessionId
    }

    @JvmStatic
    fun getSessionId(): String? = currentSessionId

    /**
     * The session the logged-in account holds; empty or null when no account is logged in.
     */
    @JvmStatic
    val loggedInAccount: String?
        get() = currentSessionId

    /**
     * The form-post client of the older cloud api.
     */
    @JvmStatic
    val restfulUtils: RestfulUtils
        get() = RestfulUtils.getInstance()

    /**
     * Renames the device on the cloud; waits for the answer.
     */
    @JvmStatic
    @Throws(YSNetSDKException::class)
    fun updateDeviceName(deviceSerial: String, name: String) {
        execute(RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
            .batchUpdateName(name, deviceSerial, ""))
    }

    /**
     * Renames one channel of the device on the cloud (the device name is sent unchanged); waits
     * for the answer.
     */
    @JvmStatic
    @Throws(YSNetSDKException::class)
    fun updateCameraName(deviceSerial: String, deviceName: String, channelNo: Int, cameraName: String) {
        execute(RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
            .batchUpdateName(deviceName, deviceSerial, "$channelNo#$cameraName"))
    }

    /**
     * Sets the device's video encryption password on the cloud, sending this phone's feature
     * code; waits for the answer.
     */
    @JvmStatic
    @Throws(YSNetSDKException::class)
    fun updateDeviceEncrypt(deviceSerial: String, newPassword: String, featureCode: String) {
        execute(RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
            .updateDeviceEncrypt(deviceSerial, newPassword, featureCode))
    }

    /**
     * Sets the video level of a camera on the cloud, named by its id (or by serial and channel);
     * waits for the answer.
     */
    @JvmStatic
    @Throws(YSNetSDKException::class)
    fun updateVideoLevel(cameraId: String, deviceSerial: String?, channelNo: Int, videoLevel: Int) {
        execute(RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
            .updateVideoLevel(cameraId, deviceSerial, channelNo, videoLevel))
    }

    /**
     * Sets the device's time zone, daylight saving and date format on the cloud, which passes them
     * to the device; waits for the answer.
     */
    @JvmStatic
    @Throws(YSNetSDKException::class)
    fun configTimeZone(deviceSerial: String, channelNo: String?, tzCode: Int, tzValue: String, daylightSaving: Int, timeFormat: Int) {
        execute(RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
            .configTimeZone(deviceSerial, channelNo, tzCode, tzValue, daylightSaving, timeFormat))
    }

    /**
     * Runs the request on the calling thread; a cloud error (a non-zero result code) is thrown as
     * YSNetSDKException.
     */
    private fun execute(request: Observable<BaseResp>) {
        val resp = try {
            request.blockingFirst()
        } catch (e: RuntimeException) {
            val cause = e.cause
            if (cause is YSNetSDKException) throw cause
            throw e
        }
        if (resp.resultCode != 0) {
            throw YSNetSDKException(resp.resultDes, resp.resultCode)
        }
    }

    /**
     * Loads the picture verification code named by indexCode; null when the request fails or the
     * answer is not a picture.
     */
    @JvmStatic
    fun loadImageCode(indexCode: String?): Drawable? {
        val info = GetImageCode()
        info.indexCode = indexCode
        val stream = try {
            restfulUtils.postForm(GetImageCodeReq().buidParams(info), "/api/other/imageCode",
                GetImageCodeResp()) as? InputStream
        } catch (e: YSNetSDKException) {
            null
        } ?: return null
        return stream.use { Drawable.createFromStream(it, "imageCode") }
    }
}
