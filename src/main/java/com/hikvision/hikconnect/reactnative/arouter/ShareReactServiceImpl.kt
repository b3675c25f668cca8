/*
 * Starts the React Native device-sharing pages for the ShareReactService route. Every launcher
 * goes through createReactIntent, which picks the entry page and adds the area phone code and an
 * account name; each method then adds its own extras. The share launchers pass a JSON array
 * holding one object with subSerial and channels. Empty input brings up a long toast instead of a
 * page, and isReactActivity tells callers whether an activity is exactly the hybrid SDK's React
 * container.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.Utils
import com.videogo.ezhybridnativesdk.EZReactActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/reactnative/share/service")
class ShareReactServiceImpl : ShareReactService {

    override fun init(context: Context?) {
    }

    override fun deviceShareByQrCode(context: Context, qrCodeId: String) {
        val intent = createReactIntent(context,"HCShareDevice","addShare")
        intent.putExtra("qrcodeId",qrCodeId)
        context.startActivity(intent)
    }

    /**
     * Compares the exact runtime class, so a subclass of EZReactActivity returns false.
     */
    override fun isReactActivity(actvity: Activity?): Boolean {
        if (null == actvity) {
            return false
        }
        if (actvity.javaClass == EZReactActivity::class.java) {
            return true
        }
        return false
    }

    /**
     * biz RN bundle 唯一标识，建议用业务名称命名的英文字符串
     * entry 页面的入口
     */
    private fun createReactIntent(context: Context,biz: String,entry: String): Intent {
        val intent = BaseReactIntent.Builder()
            .biz(biz)
            .entry(entry)
            .create(context)
        val areaPhoneCode = AreaDomainManager.getTelephoneCode()
        var accountName = AccountManager.getUserInfo()?.email
        if (TextUtils.isEmpty(accountName)) {
            accountName = AccountManager.getUserInfo()?.phone
        }
        intent.putExtra("AreaPhoneCode", areaPhoneCode)
        intent.putExtra("accountInfo", accountName)
        return intent
    }

    override fun gotoShareDevice(context: Context, device: IDeviceInfo, cameras: List<ICameraInfo>) {
        // Returns early only when no cameras were passed and the device is neither in the AXIOM
        // group nor a distribution entrance door. Those two kinds are shared with channel 0 alone,
        // whatever the camera list holds.
        if (cameras.isEmpty() && !DeviceModelGroup.AXIOM.isBelong(device.deviceModel) && DeviceModel.DISTRIBUTION_ENTRANCE_DOOR != device.deviceModel) {
            Utils.showLongToastRes(context, R.string.none_share_channel)
            return
        }
        val intent = createReactIntent(context,"HCShareDevice","shareUser")

        val shares = JSONArray()
        try {
            val share = JSONObject()
            share.put("subSerial", device.deviceVersion)
            val jsonArray = JSONArray()
            if (DeviceModelGroup.AXIOM.isBelong(device.deviceModel) || DeviceModel.DISTRIBUTION_ENTRANCE_DOOR == device.deviceModel) {
                jsonArray.put(0)
            } else {
                // Channels follow the camera list order, one entry per camera holding its version
                // value.
                cameras.forEach { camera ->
                    jsonArray.put(camera.version)
                }
            }
            share.put("channels", jsonArray)
            shares.put(share)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        intent.putExtra("shares", shares.toString())
        context.startActivity(intent)
    }

    override fun gotoShareDevice(context: Context, device: IDeviceInfo) {
        // Leaves out camera number 0, so the empty-camera check in the overload applies to the
        // numbered cameras only.
        val cameraList = device.cameraList.filter { it.cameraNo != 0 }
        gotoShareDevice(context,device,cameraList)
    }

    /**
     * cameraSize chooses the page: 0 shows a toast and stops, 1 opens permission setting directly,
     * and any other value opens the camera detail list.
     */
    override fun gotoShareCameraList(context: Context, permission: String, deviceSerial: String, shareId: Int, cameraSize: Int) {
        if (cameraSize == 0) {
            Utils.showLongToastRes(context,R.string.none_share_channel)
            return
        }
        var intent: Intent
        intent = if (cameraSize == 1) {
            //前面有做空值校验，如果只有一个通道，可以直接进入权限设置界面
            createReactIntent(context,"HCShareDevice","singlePermissionSetting")
        } else {
            createReactIntent(context,"HCShareDevice","shareCameraDetail")
        }

        //构建分享数据
        val shares = JSONArray()
        try {
            val share = JSONObject()
            share.put("subSerial", deviceSerial)
            val jsonArray = JSONArray()
            // For cameraSize 3 the channels become [1,2,3]; a negative size passes the zero check
            // but leaves channels empty.
            if (cameraSize > 0) {
                //将数组填充为1到 cameraSize
                for (i in 1 .. cameraSize) {
                    jsonArray.put(i)
                }
            }
            share.put("channels", jsonArray)
            shares.put(share)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        intent.putExtra("shares", shares.toString())
        // shareId is sent as its decimal string, and permission is added only for the
        // single-camera page.
        intent.putExtra("shareId", shareId.toString())
        if (cameraSize == 1) {
            intent.putExtra("permission",permission)
        }
        context.startActivity(intent)
    }

    /**
     * Only null or empty is rejected with a toast; any other string is passed to the page
     * unchanged as the shares extra.
     */
    override fun gotoShareDevice(context: Context, shareString: String?) {
        if (shareString.isNullOrEmpty()) {
            Utils.showLongToastRes(context, R.string.none_share_channel)
            return
        }
        val intent = createReactIntent(context,"HCShareDevice","shareUser")

        intent.putExtra("shares", shareString)
        context.startActivity(intent)
    }

    /**
     * deviceSerials is forwarded as given under forbiddenDevices, with no parsing or checks.
     */
    override fun gotoMyShare(context: Context, deviceSerials: String) {
        val intent = createReactIntent(context,"HCShareDevice","myShare")
        intent.putExtra("forbiddenDevices", deviceSerials)
        context.startActivity(intent)
    }
}
